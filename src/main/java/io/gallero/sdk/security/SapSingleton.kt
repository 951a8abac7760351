/*
 * Holds one process-wide SapManager. initializeSapManager must run first to build and install a
 * manager with a license key, and getInstance then returns it, throwing IllegalStateException if
 * it is called earlier. Both methods are synchronized on this object, and calling
 * initializeSapManager again replaces the stored manager with a new one.
 */
package io.gallero.sdk.security

import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager

import io.gallero.sap.SapManager

object SapSingleton {
    private var sapManager: SapManager? = null

    @JvmStatic
    @Synchronized
    @Throws(IllegalStateException::class)
    fun getInstance(): SapManager {
        check(sapManager != null) { "Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization." }
        return sapManager!!
    }

    @JvmStatic
    @Synchronized
    fun initializeSapManager(context: Context) {
        sapManager = initialize(context.applicationContext)
    }

    private fun initialize(context: Context): SapManager {
        // read license key from shared preferences if it is there, or read from AndroidManifest section otherwise
        var licenseKey: String? = null
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        val sapManager = SapManager()
        // A key stored in default shared preferences takes priority; the manifest meta-data is
        // read only when the preference is absent.
        if (sharedPreferences.contains("GALLERO_SDK_LICENSE_KEY")) {
            licenseKey = sharedPreferences.getString("GALLERO_SDK_LICENSE_KEY", "")
        } else {
            try {// read license key from manifest section
                val ai = context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
                val bundle = ai.metaData
                if (bundle != null && bundle.containsKey("GALLERO_SDK_LICENSE_KEY"))
                    licenseKey = bundle.getString("GALLERO_SDK_LICENSE_KEY");
            } catch (ignored: PackageManager.NameNotFoundException) {
                // ignored;
            }
        }
        // licenseKey is still null here when neither source holds it or the package lookup failed,
        // and install is called with that null.
        sapManager.install(context, licenseKey)
        return sapManager
    }
}
