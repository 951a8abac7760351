/*
 * Keeps settings that survive across sessions in the default shared preferences. The last account
 * id is stored as plain text. The license key goes through an encrypting wrapper over the same
 * preference store. Key names come from string resources and are resolved lazily on first use.
 */
package com.belnonex.hidrive.activity.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor
import com.belnonex.hidrive.core.oauth.settings.SecureSharedPreferences
import com.belnonex.hidrive.core.optional.Optional

class SessionIndependentPreferenceSettingManager(
    private val context: Context,
    secureEncryptor: SecureEncryptor
) {

    private val preference: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * This wraps the same `preference` instance, so both views write to one file. Only the license
     * key methods go through the wrapper.
     */
    private val securedPreference: SharedPreferences = SecureSharedPreferences(preference, secureEncryptor)

    /**
     * The key names are resolved on first access, so a Context is only needed when a setting is
     * first touched.
     */
    private val lastAccountIdKey: String by lazy { getString(R.string.preference_last_account_id) }
    private val galleroLicenseKeyName: String by lazy { getString(R.string.preference_gallero_license_key) }

    // region Last account id

    fun hasLastAccountId() = preference.contains(lastAccountIdKey)

    fun getLastAccountId(): Optional<String> {
        // Absence is decided by `contains`, so a stored id always yields a present Optional.
        return if (hasLastAccountId()) {
            Optional.of(preference.getString(lastAccountIdKey, ""))
        } else {
            Optional.absent<String>()
        }
    }

    fun saveLastAccountId(userId: String) {
        // `apply` commits to memory at once and writes to disk asynchronously. A following
        // `getLastAccountId` therefore already sees the new value.
        preference.edit().putString(lastAccountIdKey, userId).apply()
    }

    fun clearLastAccountId() {
        preference.edit().remove(lastAccountIdKey).apply()
    }

    // endregion

    // region Gallero

    fun setGalleroLicenseKey(licenseKey: String) {
        securedPreference.edit().putString(galleroLicenseKeyName, licenseKey).apply()
    }

    fun getGalleroLicenseKey(): Optional<String> {
        // Passing null as the default makes a missing key come back as an absent Optional rather
        // than a placeholder.
        return Optional.fromNullable(securedPreference.getString(galleroLicenseKeyName, null))
    }

    fun hasGalleroLicenseKey() = securedPreference.contains(galleroLicenseKeyName)

    fun removeGalleroLicenseKey() {
        // This removal goes through the secured wrapper, just as the write in
        // `setGalleroLicenseKey` does.
        securedPreference.edit().remove(galleroLicenseKeyName).apply()
    }

    // endregion

    private fun getString(resId: Int): String = context.getString(resId)
}
