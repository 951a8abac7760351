package com.belnonex.hidrive.core.oauth.security.key;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonex.hidrive.core.oauth.security.Base64;

/**
 * Keeps the AES-GCM key of the encrypted preferences in the app's private preferences.
 */
public class AesGcmKeyRepository {
    private static final String PREFERENCES_NAME = "aes_gcm_key";
    private static final String KEY = "key";
    private static final String IV = "iv";

    private final SharedPreferences preferences;

    public AesGcmKeyRepository(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasKey() {
        return preferences.contains(KEY) && preferences.contains(IV);
    }

    /**
     * Written at once (commit), since everything encrypted afterwards depends on it.
     */
    public void saveKey(AesGcmKey key) {
        preferences.edit()
                .putString(KEY, Base64.encodeBytes(key.getKey()))
                .putString(IV, Base64.encodeBytes(key.getIv()))
                .commit();
    }

    /**
     * The stored key; one is made and stored first when there is none.
     */
    public synchronized AesGcmKey getKey() {
        if (!hasKey()) {
            saveKey(new AesGcmKeyGenerator().generate());
        }
        return new AesGcmKey(Base64.decode(preferences.getString(KEY, "")),
                Base64.decode(preferences.getString(IV, "")));
    }
}
