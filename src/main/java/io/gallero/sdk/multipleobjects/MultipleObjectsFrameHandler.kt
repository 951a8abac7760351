/*
 * Runs multiple-object detection on NV21 preview frames and sends the detected polygons to
 * registered result handlers. attach creates a handler and registers it with the camera view. Each
 * frame is gated by the enabled flag and the MultipleObjectsDetection license, then passed to the
 * detector. The resulting polygons are wrapped in DetectedData together with the frame's
 * orientation and size.
 */
package io.gallero.sdk.multipleobjects

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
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

open class MultipleObjectsFrameHandler constructor(
    private val multipleObjectsDetector: MultipleObjectsDetector
) : FrameHandler {

    companion object {

        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            multipleObjectsDetector: MultipleObjectsDetector
        ): MultipleObjectsFrameHandler {
            return MultipleObjectsFrameHandler(multipleObjectsDetector).also {
                cameraView.addFrameHandler(it)
            }
        }

    }

    private val handlers = mutableSetOf<ResultHandler>()
    /**
     * Declared internal rather than private, so code elsewhere in the same module can reach this
     * license manager.
     */
    internal val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.logger

    var isEnabled: Boolean = true

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled) return false

        if (!sapManager.checkLicenseStatus(SdkFeature.MultipleObjectsDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val multipleObjects = multipleObjectsDetector.detectOnNV21(
            previewFrame.frame,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation
        )
        val detectedData = DetectedData(
            previewFrame.frameOrientation,
            previewFrame.width,
            previewFrame.height,
            multipleObjects
        )

        // Unlike the MRZ handler, this notifies handlers on every licensed frame, even when the
        // polygon list is empty. It returns their combined answer, so with no handlers registered
        // it returns false.
        return notifyHandlers(FrameHandlerResult.Success(detectedData))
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

    private fun notifyHandlers(result: FrameHandlerResult<DetectedData, SdkLicenseError>): Boolean {
        var keepAlive = false
        synchronized(handlers) {
            // Iterates over a copy so a handler may add or remove handlers during its callback.
            // Because or does not short-circuit, all handlers run, and one true answer is enough
            // for the method to return true.
            for (it in handlers.toList()) {
                keepAlive = keepAlive or it.handle(result)
            }
        }
        return keepAlive
    }

    interface ResultHandler : BaseResultHandler<DetectedData, SdkLicenseError>

    abstract class MultipleObjectsResultHandler : ResultHandler

    /**
     * Keeps the polygons together with the orientation and dimensions of the frame they were
     * detected in.
     */
    class DetectedData(
        val frameOrientation: Int,
        val frameWidth: Int,
        val frameHeight: Int,
        val detectedPolygons: List<Polygon>
    )

}
