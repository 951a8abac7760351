// Stands in for the scanner SDK's licence manager, whose key check lives in the SDK's native
// library (not available here). Without that verifier no key can be proven genuine, so every
// key is refused: the licence stays invalid and every feature check fails.
package io.gallero.sap

import android.content.Context
import io.gallero.sdk.util.log.LoggerProvider
import java.util.Date

class SapManager {

    @Volatile
    private var status: Status = Status.StatusFailureNotSet

    /**
     * Takes the licence key; an empty key leaves the licence unset, any other key is refused
     * because it can't be verified.
     */
    fun install(context: Context, licenseKey: String?) {
        status = if (licenseKey.isNullOrEmpty()) Status.StatusFailureNotSet else Status.StatusFailureCorrupted
    }

    val licenseStatus: SdkLicenseInfo
        get() = SdkLicenseInfo(status, null as Date?)

    val isLicenseActive: Boolean
        get() = licenseStatus.isValid

    /**
     * Logs an error when the licence does not cover the feature.
     */
    fun checkLicenseStatus(feature: SdkFeature): Boolean {
        val allowed = checkLicenseStatusSilently(feature)
        if (!allowed) {
            LoggerProvider.getLogger().e("GalleroSDK", "License is not valid ($status) for feature $feature")
        }
        return allowed
    }

    fun checkLicenseStatusSilently(feature: SdkFeature): Boolean = isLicenseActive
}
