/*
 * Re-encrypts a fixed set of OAuth-related entries in SharedPreferences from the old algorithm to
 * the new one. For each key it reads the Base64 text, decrypts it with the old algorithm, encrypts
 * the plain value with the new one and writes it back Base64-encoded. Each key is handled and
 * committed on its own.
 */
package com.belnonex.hidrive.core.oauth.security.migration;

import android.content.SharedPreferences;

import com.belnonex.hidrive.core.oauth.security.Base64;
import com.belnonex.hidrive.core.oauth.security.algorithm.EncryptionAlgorithm;

public class OauthPreferencesMigrationStrategy implements EncryptionAlgorithmMigrationStrategy {
    public OauthPreferencesMigrationStrategy(SharedPreferences preference) {
        this.preference = preference;
    }

    @Override
    public void migrate(EncryptionAlgorithm oldAlgorithm, EncryptionAlgorithm newAlgorithm) {
        // Keys are migrated independently; a failure on one removes only that entry, and the
        // remaining keys still run.
        migrateValue(preference, "access_token", oldAlgorithm, newAlgorithm);
        migrateValue(preference, "access_token_for_private_folder", oldAlgorithm, newAlgorithm);
        migrateValue(preference, "idm_access_token", oldAlgorithm, newAlgorithm);
        migrateValue(preference, "login", oldAlgorithm, newAlgorithm);
        migrateValue(preference, "refresh_token", oldAlgorithm, newAlgorithm);
    }

    private void migrateValue(
        SharedPreferences preferences,
        String key,
        EncryptionAlgorithm oldAlgorithm,
        EncryptionAlgorithm newAlgorithm) {

        try {
            String originValue = preferences.getString(key, "");
            // An absent key returns the empty default, so absent and empty values are both left
            // untouched.
            if (!originValue.isEmpty()) {
                String value = oldAlgorithm.decrypt(Base64.decode(originValue));
                // commit writes synchronously, and the old ciphertext is replaced only after both
                // decrypt and encrypt succeed.
                preferences.edit().putString(key, Base64.encodeBytes(newAlgorithm.encrypt(value))).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a value the old algorithm cannot decrypt, removes the entry so
            // no value remains in the old format.
            preferences.edit().remove(key).commit();
        }
    }

    /**
     * Set once in the constructor; migrate passes it to migrateValue for each key.
     */
    private final SharedPreferences preference;
}
