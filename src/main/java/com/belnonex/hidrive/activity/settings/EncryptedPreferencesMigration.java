/*
 * Moves stored secrets from password-based PBEWithMD5AndDES encryption to AES-GCM, and runs the
 * move only once. migrate() treats an existing AES-GCM key in the repository as proof that the
 * move already happened. Otherwise it derives the old password from the user name, generates and
 * stores a new key, and then runs one composite strategy over the default preferences and the
 * "oauth_preference" file. That strategy decrypts each value with the old algorithm and
 * re-encrypts it with the new one.
 */
package com.belnonex.hidrive.activity.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belnonex.hidrive.core.oauth.security.algorithm.AesGcmEncryptionAlgorithm;
import com.belnonex.hidrive.core.oauth.security.algorithm.AlgorithmParameterSpecFactoryImpl;
import com.belnonex.hidrive.core.oauth.security.algorithm.PBEWithMD5AndDESEncryptionAlgorithm;
import com.belnonex.hidrive.core.oauth.security.key.AesGcmKey;
import com.belnonex.hidrive.core.oauth.security.key.AesGcmKeyGenerator;
import com.belnonex.hidrive.core.oauth.security.key.AesGcmKeyRepository;
import com.belnonex.hidrive.core.oauth.security.key.PBEWithMD5AndDESKeyGenerator;
import com.belnonex.hidrive.core.oauth.security.migration.CompositePreferencesMigrationStrategy;
import com.belnonex.hidrive.core.oauth.security.migration.OauthPreferencesMigrationStrategy;

public class EncryptedPreferencesMigration {

    private final Context context;
    /**
     * Holds the AES-GCM key. Whether it has one decides if migrate() does anything.
     */
    private final AesGcmKeyRepository aesGsmKeyRepository;

    public EncryptedPreferencesMigration(Context context) {
        this.context = context;
        this.aesGsmKeyRepository = new AesGcmKeyRepository(context);
    }

    public final void migrate() {
        // A stored key means the migration already ran, so a second call does nothing.
        if(!aesGsmKeyRepository.hasKey())  {
            // The old encryption key is rebuilt from the current user name, as returned by
            // PreferenceSettingsManager.
            String password =  new PBEWithMD5AndDESKeyGenerator(PreferenceSettingsManager.getUserName()).generate(context);
            AesGcmKey key = new AesGcmKeyGenerator().generate();
            // The key is saved before the strategies run, so later calls skip migration even if a
            // strategy throws.
            aesGsmKeyRepository.saveKey(key);
            new CompositePreferencesMigrationStrategy(
                    new HiDrivePreferencesMigrationStrategy(context, PreferenceManager.getDefaultSharedPreferences(context)),
                    new OauthPreferencesMigrationStrategy(context.getSharedPreferences("oauth_preference", Context.MODE_PRIVATE))
            ).migrate(
                    new PBEWithMD5AndDESEncryptionAlgorithm(password),
                    new AesGcmEncryptionAlgorithm(key, new AlgorithmParameterSpecFactoryImpl())
            );
        }
    }

}
