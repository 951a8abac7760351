/*
 * Initializes the scanning library with the best available license key and reports whether it
 * succeeded. The stored or loaded key is tried first. If the library still reports that it is not
 * initialized, the injected default key is tried once.
 */
package com.belnonex.hidrive.gallero.license_loader.initializer

import android.app.Application
import com.belnonex.hidrive.gallero.license_loader.GalleroLicenseLoader
import com.dorrero.develop.scanbotlibrary.logger.LoggerProvider

class GalleroInitializerImpl(
    private val application: Application,
    private val loggerProvider: LoggerProvider,
    private val galleroLicenseLoader: GalleroLicenseLoader,
    private val defaultLicenseKey: String
) : GalleroInitializer {

    override fun initialize(): Boolean {
        val galleroLicenseKey: String = galleroLicenseLoader.getGalleroLicenseKey()
        initGallero(galleroLicenseKey)
        var galleroInitialized: Boolean = isGalleroInitialized()
        // The retry is skipped when the key already equals the default, since the same key would
        // just be passed again.
        if (!galleroInitialized && galleroLicenseKey != defaultLicenseKey) {
            initGallero(defaultLicenseKey)
            galleroInitialized = isGalleroInitialized()
        }
        return galleroInitialized
    }

    private fun initGallero(key: String) {
        com.dorrero.develop.scanbotlibrary.GalleroInitializer.init(application, key, loggerProvider)
    }

    private fun isGalleroInitialized(): Boolean {
        return com.dorrero.develop.scanbotlibrary.GalleroInitializer.isInitialized()
    }
}
