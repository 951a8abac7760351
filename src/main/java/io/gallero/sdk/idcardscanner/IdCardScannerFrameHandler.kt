package io.gallero.sdk.idcardscanner

import android.graphics.Rect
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
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Handles camera frames by cropping them and then calling scanner.
 * The cropping of the camera frame will be done by the camera frame size and the optional finder rect.
 *
 * Use [IdCardScannerFrameHandler.attach] for attaching an instance of [IdCardScannerFrameHandler] to a [IGalleroCameraView]
 */
class IdCardScannerFrameHandler(
    private val idCardScanner: IdCardScanner
) : FrameHandler {

    private val resultHandlers: MutableSet<ResultHandler> = LinkedHashSet()
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    var isEnabled: Boolean = true

    /**
     * Synchronized, so one instance scans one frame at a time. Returns false when disabled or
     * unlicensed, and true when the scan finds nothing.
     */
    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled) return false

        // The licence is checked on every frame. A failed check reaches the handlers as a Failure,
        // and the frame is not scanned.
        if (!sapManager.checkLicenseStatus(SdkFeature.IdCardScanning)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        // A finder rect is replaced by a square. Orientation 90 or 270 swaps width and height when
        // clamping.
        val result = idCardScanner.scanNv21(
            previewFrame.frame,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation,
            previewFrame.finderRect?.let { calculateSquareRect(previewFrame.width, previewFrame.height, listOf(90, 270).contains(previewFrame.frameOrientation), it) },
            true
        )
        // A null result yields true. Otherwise this returns whether any handler returned true.
        return result?.let { notifyHandlers(FrameHandlerResult.Success(it)) } ?: true
    }

    // Square with the frame's smaller side, centred on the finder rect and clamped to the frame bounds
    private fun calculateSquareRect(
        previewFrameWidth: Int,
        previewFrameHeight: Int,
        changeOrientation: Boolean,
        origRect: Rect
    ): Rect {
        val centerX = origRect.centerX()
        val centerY = origRect.centerY()

        // Example: 1280x720 frame, orientation 90, finder centre (300, 640). halfDim is 360,
        // giving left 0, top 280, right 660, bottom 1000. Clamping trims an edge, so the result
        // need not be square.
        val halfDim = Math.min(previewFrameWidth, previewFrameHeight) / 2

        val finalRect = Rect()

        finalRect.left = (centerX - halfDim).coerceAtLeast(0)
        finalRect.top = (centerY - halfDim).coerceAtLeast(0)
        finalRect.right = (centerX + halfDim).coerceAtMost(if (changeOrientation) previewFrameHeight else previewFrameWidth)
        finalRect.bottom = (centerY + halfDim).coerceAtMost(if (changeOrientation) previewFrameWidth else previewFrameHeight)

        return finalRect
    }

    /**
     * Handlers keep insertion order and are stored once each. They are guarded by their own lock,
     * not the handleFrame monitor.
     */
    fun addResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) { resultHandlers.add(resultHandler) }
    }

    fun removeResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) { resultHandlers.remove(resultHandler) }
    }

    fun clearResultHandlers() {
        synchronized(resultHandlers) { resultHandlers.clear() }
    }

    private fun notifyHandlers(result: FrameHandlerResult<IdScanResult, SdkLicenseError>): Boolean {
        var handled = false
        synchronized(resultHandlers) {
            for (processor in resultHandlers.toList()) {
                // A non-short-circuit or, so every handler is called even after one has handled
                // the result.
                handled = handled or processor.handle(result)
            }
        }
        return handled
    }

    interface ResultHandler : BaseResultHandler<IdScanResult, SdkLicenseError>
    abstract class IdCardScannerResultHandler : ResultHandler

    companion object {
        /**
         * Creates a frame processor and attaches it to the camera view.
         *
         * @return instance of the new frame processor, attached to the given camera view instance.
         */
        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            idCardScanner: IdCardScanner
        ): IdCardScannerFrameHandler {
            val frameHandler = IdCardScannerFrameHandler(idCardScanner)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
