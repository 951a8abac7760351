/*
 * Runs MRZ recognition on camera preview frames and passes the outcomes to registered result
 * handlers. attach creates a handler and registers it with the camera view. Each frame is gated by
 * the enabled flag and the MRZRecognition license, read inside the finder rectangle when one is
 * set, and read again over the whole frame if that gives null. The handler set is guarded by its
 * own lock, separate from the lock handleFrame holds.
 */
package io.gallero.sdk.mrzscanner

import android.content.Context

import io.gallero.mrzscanner.model.MRZRecognitionResult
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

import kotlin.jvm.JvmStatic

class MRZScannerFrameHandler constructor(
    private val mrzScanner: MRZScanner
) : FrameHandler {

    companion object {

        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            mrzScanner: MRZScanner
        ): MRZScannerFrameHandler {
            return MRZScannerFrameHandler(mrzScanner).also {
                cameraView.addFrameHandler(it)
            }
        }
    }

    private val handlers = mutableSetOf<ResultHandler>()
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.logger

    var isEnabled: Boolean = true

    @Deprecated(
        message = "Context not needed anymore, use other constructor without it",
        replaceWith = ReplaceWith("MRZScannerFrameHandler(mrzScanner)")
    )
    /**
     * The context argument is ignored; this constructor delegates straight to the primary
     * constructor.
     */
    constructor(
        context: Context,
        mrzScanner: MRZScanner
    ) : this(mrzScanner)

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled) {
            return false
        }

        // A license failure is reported to handlers, but handleFrame returns false whatever the
        // handlers answer.
        if (!sapManager.checkLicenseStatus(SdkFeature.MRZRecognition)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        var mrzRecognitionResult: MRZRecognitionResult? = null
        previewFrame.finderRect?.let {
            mrzRecognitionResult = mrzScanner.recognizeMRZWithFinderOverlay(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                it,
                detectMRZ = false
            )
        }

        if (mrzRecognitionResult == null) {
            mrzRecognitionResult = mrzScanner.recognizeMRZ(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
            )
        }

        return if (mrzRecognitionResult != null) {
            // The !! is needed because the var is reassigned inside the let lambda, which stops
            // Kotlin from smart-casting it. When nothing is recognized, handlers are not called
            // and the frame returns true.
            notifyHandlers(FrameHandlerResult.Success(mrzRecognitionResult!!))
        } else {
            true
        }
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    private fun notifyHandlers(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>): Boolean {
        var keepAlive = false
        synchronized(handlers) {
            // toList copies the set, so a handler that adds or removes handlers from its callback
            // on this thread does not disturb the loop. Because or does not short-circuit, every
            // handler runs: answers false, true, false give true, and an empty set gives false.
            for (it in handlers.toList()) {
                keepAlive = keepAlive or it.handle(result)
            }
        }
        return keepAlive
    }

    interface ResultHandler : BaseResultHandler<MRZRecognitionResult, SdkLicenseError>

    abstract class MrzScannerResultHandler : ResultHandler

}
