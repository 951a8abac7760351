/*
 * Runs cheque recognition on camera preview frames and passes each outcome to the registered
 * result handlers. `attach` creates the handler and registers it with a camera view. Each frame is
 * then checked in order: enabled flag, Cheque license, then `chequeScanner.recognizeCheque`. A
 * recognized cheque is broadcast as a Success and a failed license check as a Failure. The handler
 * set has its own lock, separate from the instance lock taken by `handleFrame`.
 */
package io.gallero.sdk.chequescanner

import io.gallero.chequescanner.model.Result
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
import kotlin.jvm.Synchronized

/**
 * Handles camera frames with a given ChequeScanner (see `attach` method)
 * and notifies all attached Result handlers about successful (or failed) cheque detection.
 */
class ChequeScannerFrameHandler(
        private val chequeScanner: ChequeScanner
): FrameHandler {

    /**
     * Insertion-ordered, so handlers are called in the order they were added, and adding the same
     * handler twice keeps one entry; guarded by locking on the set itself.
     */
    private val handlers: MutableSet<ResultHandler> = linkedSetOf()
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * If enabled, the FrameHandler will process incoming frames.
     * If disabled, frames will be dropped.
     */
    @JvmField
    var isEnabled: Boolean = true

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        // Disabled frames are dropped without notifying any handler.
        if (!isEnabled) {
            return false
        }
        // On a failed license check handlers get a Failure, yet the frame is reported unhandled
        // whatever they return.
        if (!sapManager.checkLicenseStatus(SdkFeature.Cheque)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }
        val foundResult: Result? = chequeScanner.recognizeCheque(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation)
        // Null means no cheque was found: nobody is notified and false is returned; otherwise the
        // result is whether any handler consumed the Success.
        return if (foundResult != null) {
            notifyHandlers(FrameHandlerResult.Success(foundResult))
        } else {
            false
        }
    }

    // # Cheque Recognition Result


    interface ResultHandler: BaseResultHandler<Result, SdkLicenseError>

    /**
     * ChequeScanner dedicated handler to use in Java code for handling Java specific callbacks.
     */
    abstract class ChequeScannerResultHandler : ResultHandler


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

    private fun notifyHandlers(result: FrameHandlerResult<Result, SdkLicenseError>): Boolean {
        var handled = false
        synchronized(handlers) {
            // The lock is reentrant, so a handler may call add/remove from inside `handle`;
            // iterating a copy keeps that from breaking the loop.
            for (handler in handlers.toList()) {
                // `or` does not short-circuit, so every handler is called even after one returns
                // true.
                handled = handled or handler.handle(result)
            }
        }
        return handled
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, chequeScanner: ChequeScanner): ChequeScannerFrameHandler {
            val handler = ChequeScannerFrameHandler(chequeScanner)
            cameraView.addFrameHandler(handler)
            return handler
        }
    }
}
