/*
 * Keeps the pin in PreferenceSettingsManager and the attempt count in a private preference file
 * wrapped by SecureSharedPreferences. The constructor must run RoboGuice injection first, because
 * every count read or write needs the injected encryptor. clearAll removes the count and the
 * stored pin together.
 */
package com.belnonex.hidrive.activity.pin_code.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;
import com.belnonex.hidrive.core.oauth.settings.SecureSharedPreferences;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class SettingsPinCodeRepository implements PinCodeRepository {

    private static final String PINCODE_PREFERENCE_NAME = "pincode_preference";
    private static final String CURRENT_PIN_ATTEMPTS_COUNT = "CURRENT_PIN_ATTEMPTS_COUNT";

    /**
     * Static, so every new instance overwrites it and all instances read and write the same file.
     */
    private static SharedPreferences plainPreferences;

    @Inject
    private SecureEncryptor secureEncryptor;

    public SettingsPinCodeRepository(Context context) {

        // Fills secureEncryptor, which getEncryptedPreferences needs before any count is read or
        // written.
        RoboGuice.getInjector(context)
                .injectMembersWithoutViews(this);

        plainPreferences = context.getSharedPreferences(PINCODE_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public String getPinCode() {
        return PreferenceSettingsManager.getPasscodeFromPrefernce();
    }

    public void setPinCode(String pinCode) {
        PreferenceSettingsManager.setPasscodeToPrefernce(pinCode);
    }

    public void savePinCodeAttemptsCount(int attemptsCount) {
        getEncryptedPreferences().edit().putInt(CURRENT_PIN_ATTEMPTS_COUNT, attemptsCount).commit();
    }

    public int getPinCodeAttemptsCount() {
        // Returns 1 when no count is stored, which matches the value UnlockPinCodeModel saves
        // after a correct pin, so a fresh start begins at attempt 1.
        return getEncryptedPreferences().getInt(CURRENT_PIN_ATTEMPTS_COUNT, 1);
    }

    private SharedPreferences getEncryptedPreferences() {
        // Wraps the same plain file in a new encrypting view on each call.
        return new SecureSharedPreferences(plainPreferences, secureEncryptor);
    }

    @Override
    public void clearAll() {
        // commit writes synchronously, so the count is gone before the stored pin is removed.
        getEncryptedPreferences().edit().remove(CURRENT_PIN_ATTEMPTS_COUNT).commit();
        PreferenceSettingsManager.removePasscodeFromPreferences();
    }
}
