/*
 * Runs health insurance card recognition on camera preview frames and passes each outcome to the
 * registered result handlers. handleFrame checks the enabled flag and the EHICRecognition license,
 * then tries the finder area before the whole frame. handleFrame is synchronized on the instance
 * while the handler set has its own lock, so frames are processed one at a time.
 */
package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.util.LinkedHashSet

/**
 * Add this Frame Handler to GalleroCameraView if you want to scan health insurance cards.
 * Use any implementation of ResultHandler and add it to the HealthInsuranceCardScannerFrameHandler instance
 * to be notified on results available.
 */
open class HealthInsuranceCardScannerFrameHandler(private val healthInsuranceCardScanner: HealthInsuranceCardScanner) : FrameHandler {

    interface ResultHandler : BaseResultHandler<HealthInsuranceCardRecognitionResult, SdkLicenseError>

    abstract class HealthInsuranceCardScannerResultHandler : ResultHandler

    /**
     * Insertion-ordered, so handlers are notified in the order they were added; adding the same
     * handler twice keeps one entry.
     */
    private val handlers: LinkedHashSet<ResultHandler> = LinkedHashSet()

    private val logger: Logger
    private val sapManager: SapManager

    /**
     * Property to enable/disable the HealthInsuranceCardScannerFrameHandler. TRUE means the Handler is active.
     */
    var isEnabled: Boolean

    init {
        this.logger = LoggerProvider.getLogger()
        this.sapManager = SapSingleton.getInstance()
        this.isEnabled = true
    }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        // When disabled, the frame is skipped without notifying anyone and reported as not
        // consumed.
        if (!isEnabled) {
            return false
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.EHICRecognition)) {
            // Handlers learn about the missing license through a Failure result, yet the frame is
            // still reported as not consumed.
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        var result: HealthInsuranceCardRecognitionResult? = null

        previewFrame.apply {
            val rect = finderRect
            if (rect != null) {
                result = healthInsuranceCardScanner.detectAndRecognizeWithFinderOverlay(frame, width, height, frameOrientation, rect)
            }

            // Covers both a frame without a finder rect and a finder-area attempt that found
            // nothing; if both calls return null, handlers still receive Success(null).
            if (result == null) {
                result = healthInsuranceCardScanner.detectAndRecognize(frame, width, height, frameOrientation)
            }
        }

        return notifyHandlers(FrameHandlerResult.Success(result))
    }

    companion object {
        /**
         * Attaches this Frame Handler to GalleroCameraView.
         *
         * @param cameraView GalleroCameraView object
         * @param healthInsuranceCardScanner cardScanner object
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, healthInsuranceCardScanner: HealthInsuranceCardScanner): HealthInsuranceCardScannerFrameHandler {
            val frameHandler = HealthInsuranceCardScannerFrameHandler(healthInsuranceCardScanner)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(this.handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(this.handlers) {
            handlers.remove(handler)
        }
    }

    fun notifyHandlers(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>): Boolean {
        var consumed = false
        synchronized(this.handlers) {
            // Iterating a copy lets a handler add or remove handlers from inside handle without
            // breaking this loop.
            for (handler in this.handlers.toList()) {
                val wasConsumed = handler.handle(result)
                // Every handler is called even after one consumes the result; the frame counts as
                // consumed if any of them returned true.
                consumed = consumed || wasConsumed
            }
        }
        return consumed
    }

}
