package io.gallero.sdk

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.blob.BlobFactory
import io.gallero.sdk.blob.BlobType
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.log.StubLogger
import java.io.IOException

/**
 * Sets the SDK up once per process: the logger, the licence key (checked by the licence manager,
 * which decides what the SDK may do) and, if asked, the OCR language data copied from the assets.
 */
class GalleroSDKInitializer {

    private var logger: Logger = StubLogger()
    private var prepareOcrBlobs = false

    fun logger(logger: Logger): GalleroSDKInitializer = apply { this.logger = logger }

    /**
     * Stores the key where the licence manager reads it from.
     */
    fun license(application: Application, licenseKey: String?): GalleroSDKInitializer = apply {
        PreferenceManager.getDefaultSharedPreferences(application)
            .edit()
            .putString(LICENSE_KEY_PREFERENCE, licenseKey ?: "")
            .apply()
    }

    fun prepareOCRLanguagesBlobs(prepare: Boolean): GalleroSDKInitializer = apply { prepareOcrBlobs = prepare }

    fun initialize(application: Application) {
        LoggerProvider.logger = logger
        SapSingleton.initializeSapManager(application)
        val sdk = GalleroSDK(application)
        if (prepareOcrBlobs) {
            prepareOcrBlobs(sdk)
        }
        initialized = true
    }

    private fun prepareOcrBlobs(sdk: GalleroSDK) {
        val blobFactory: BlobFactory = sdk.blobFactory()
        try {
            if (blobFactory.isAvailableInAssets(BlobType.OCR_BLOBS)) {
                sdk.blobManager().forceFetch(BlobType.OCR_BLOBS)
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    companion object {
        private const val LICENSE_KEY_PREFERENCE = "GALLERO_SDK_LICENSE_KEY"

        @Volatile
        private var initialized = false

        @JvmStatic
        fun isInitialized(): Boolean = initialized
    }
}
