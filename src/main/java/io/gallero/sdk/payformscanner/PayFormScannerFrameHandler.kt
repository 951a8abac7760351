/*
 * Runs pay-form pre-verification on camera preview frames and passes each outcome to every
 * registered result handler. handleFrame is synchronized on the instance and goes through three
 * gates in order: the enabled flag, then the PayformDetection license check, then preVerifyForm.
 * The handler set has its own lock, so handlers can be added or removed from other threads while
 * frames are processed. attach builds a frame handler and registers it with a camera view in one
 * step.
 */
package io.gallero.sdk.payformscanner

import android.content.Context

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider

class PayFormScannerFrameHandler(private val payFormScanner: PayFormScanner) : FrameHandler {

    /**
     * Insertion order is the order in which handlers are called; adding the same handler twice
     * keeps one entry.
     */
    private val handlers = LinkedHashSet<ResultHandler>()
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger = LoggerProvider.getLogger()

    /**
     * Read at the start of each frame; while false, frames are skipped with no license check and
     * no notification.
     */
    var isEnabled = true

    // old constructor with context, kept and marked as deprecated
    @Deprecated(
        message = "Context not needed anymore, use other constructor without it",
        replaceWith = ReplaceWith("PayFormScannerFrameHandler(payFormScanner)")
    )
    constructor(context: Context, payFormScanner: PayFormScanner) : this(payFormScanner)

    abstract class PayFormScannerResultHandler : ResultHandler
    interface ResultHandler : BaseResultHandler<DetectionResult, SdkLicenseError>

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) return false

        /**
         * The license is checked on every frame; on failure, handlers get a Failure and the frame
         * is still reported as unhandled.
         */
        if (!sapManager.checkLicenseStatus(SdkFeature.PayformDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val result = payFormScanner.preVerifyForm(
            previewFrame.frame,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation
        )

        /**
         * A null result means nothing was detected, so no handler is called and the frame counts
         * as unhandled.
         */
        if (result != null) {
            return notifyHandlers(FrameHandlerResult.Success(result))
        }

        return false
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(this.handlers) {
            this.handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(this.handlers) {
            this.handlers.remove(handler)
        }
    }

    private fun notifyHandlers(result: FrameHandlerResult<DetectionResult, SdkLicenseError>): Boolean {
        var notified = false
        synchronized(this.handlers) {
            // every handler is called, even after one has handled the result
            for (handler in handlers.toList()) {
                // The infix or evaluates both sides, so no handler is skipped; replies of false,
                // true and false give true.
                notified = notified or handler.handle(result)
            }
        }
        return notified
    }

    companion object {

        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, payFormScanner: PayFormScanner): PayFormScannerFrameHandler {
            // The returned instance is what callers use later to add result handlers or toggle
            // isEnabled.
            val payFormScannerFrameHandler = PayFormScannerFrameHandler(payFormScanner)
            cameraView.addFrameHandler(payFormScannerFrameHandler)
            return payFormScannerFrameHandler
        }
    }
}
