/*
 * Feeds contour detection results from a ContourDetectorFrameHandler into the base controller's
 * auto-snap logic. A result handler registered at construction passes each successful detection to
 * trySnap while the controller is resumed, and ignores other results. The attach factories add the
 * frame handler to the camera view and mark it for removal in detach. The public constructor
 * leaves that registration to the caller. Call detach to unregister.
 */
package io.gallero.sdk.contourdetector

import android.view.View

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.autosnapping.BaseContourAutoSnappingController
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.camera.IGalleroCameraView

class DocumentAutoSnappingController private constructor(
        private val cameraView: IGalleroCameraView,
        private val contourDetectorFrameHandler: ContourDetectorFrameHandler,
        private val needDetachFromView: Boolean = false)
    : BaseContourAutoSnappingController(cameraView) {

    /**
     * Snapping controller for detecting documents using [ContourDetectorFrameHandler].
     * Registers a result handler on the given `ContourDetectorFrameHandler`.
     *
     * Call [detach] to remove the result handler from the `ContourDetectorFrameHandler`.
     *
     * @param cameraView
     * @param contourDetectorFrameHandler offers the detection process.
     */
    constructor(cameraView: IGalleroCameraView, contourDetectorFrameHandler: ContourDetectorFrameHandler) : this(cameraView, contourDetectorFrameHandler, false)

    /**
     * Kept in a field so that detach removes the same instance that init added.
     */
    private val resultHandler = object : ContourDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
            return handleResult(result)
        }
    }

    /**
     * Must follow the resultHandler declaration, because initializers run in declaration order and
     * resultHandler would still be null otherwise.
     */
    init {
        contourDetectorFrameHandler.addResultHandler(resultHandler)
    }

    override fun detach() {
        contourDetectorFrameHandler.removeResultHandler(resultHandler)
        // Only handlers added by attach are removed from the view; otherwise the caller still owns
        // the registration.
        if (needDetachFromView) {
            cameraView.removeFrameHandler(contourDetectorFrameHandler)
        }
    }

    private fun handleResult(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
        if (result is FrameHandlerResult.Success) {
            val detectedFrame = result.value as ContourDetectorFrameHandler.DetectedFrame
            // Frames that arrive while the controller is paused are dropped rather than queued.
            if (isResumed().get()) {
                trySnap(BaseContourAutoSnappingController.Param(detectedFrame.detectionResult, detectedFrame.polygon))
            }
        }
        return false
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView,
                            contourDetector: ContourDetector): DocumentAutoSnappingController {
            // The cast requires cameraView to be an Android View; any other implementation throws
            // ClassCastException.
            val handler = ContourDetectorFrameHandler((cameraView as View).context, contourDetector).apply {
                cameraView.addFrameHandler(this)
            }
            return DocumentAutoSnappingController(cameraView, handler, true)
        }

        @JvmStatic
        fun attach(cameraView: IGalleroCameraView,
                frameHandler: ContourDetectorFrameHandler): DocumentAutoSnappingController {
            frameHandler.apply {
                cameraView.addFrameHandler(this)
            }
            return DocumentAutoSnappingController(cameraView, frameHandler, true)
        }
    }
}
