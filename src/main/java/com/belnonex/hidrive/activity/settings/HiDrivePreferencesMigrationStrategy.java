/*
 * Re-encrypts the app passcode held in the default preferences when the encryption algorithm
 * changes. migrate() reads the Base64 passcode and decrypts it with the old algorithm. It then
 * re-encrypts it with the new algorithm and writes it back together with an encryption flag. Any
 * exception removes both the passcode and the flag, so a value that could not be converted is not
 * kept.
 */
package com.belnonex.hidrive.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.oauth.security.Base64;
import com.belnonex.hidrive.core.oauth.security.algorithm.EncryptionAlgorithm;
import com.belnonex.hidrive.core.oauth.security.migration.EncryptionAlgorithmMigrationStrategy;

public class HiDrivePreferencesMigrationStrategy implements EncryptionAlgorithmMigrationStrategy {

    private final Context context;
    private final SharedPreferences preference;

    public HiDrivePreferencesMigrationStrategy(Context context, SharedPreferences preference) {
        this.context = context;
        this.preference = preference;
    }

    @Override
    public void migrate(EncryptionAlgorithm oldEncryptionAlgorithm, EncryptionAlgorithm newEncryptionAlgorithm) {
        try {
            // The empty default means a missing entry and an empty value are both skipped with no
            // changes.
            String preferencePasscode = preference.getString(getString(R.string.preference_passcode_preference_id), "");
            if(!preferencePasscode.isEmpty()) {
                String decodedPasecode = oldEncryptionAlgorithm.decrypt(Base64.decode(preferencePasscode));
                // A single editor commits the flag and the new ciphertext together. commit()
                // writes synchronously before migrate() returns.
                preference.edit().
                        putBoolean(getString(R.string.preference_passcode_encryption), true).
                        putString(getString(R.string.preference_passcode_preference_id), Base64.encodeBytes(newEncryptionAlgorithm.encrypt(decodedPasecode))).
                        commit();
            }
        } catch (Exception e) {
            // Runs on any failure, such as bad Base64 or a decrypt error. The passcode entry and
            // its flag are cleared.
            e.printStackTrace();
            preference.edit().
                    remove(getString(R.string.preference_passcode_encryption)).
                    remove(getString(R.string.preference_passcode_preference_id)).
                    commit();
        }
    }

    /**
     * Preference keys are resolved from string resources, so both branches use the same names.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }

}
