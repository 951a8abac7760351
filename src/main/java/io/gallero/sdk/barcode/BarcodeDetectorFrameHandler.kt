package io.gallero.sdk.barcode

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import java.util.LinkedHashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A frame handler that detects barcodes and triggers the supplied result handlers on success.
 */
class BarcodeDetectorFrameHandler internal constructor(
        internal val barcodeDetector: GalleroBarcodeDetector
) : FrameHandler {

    /**
     * The base result handler type for the BarcodeDetectorFrameHandler.
     */
    interface ResultHandler : BaseResultHandler<BarcodeScanningResult, SdkLicenseError>
    /**
     * The base class for result handlers for the BarcodeDetectorFrameHandler.
     */
    abstract class BarcodeDetectorResultHandler : ResultHandler

    /**
     * Insertion order decides notification order, and adding the same handler twice keeps a single
     * entry.
     */
    private val handlers = LinkedHashSet<ResultHandler>()

    internal val sapManager: SapManager = SapSingleton.getInstance()

    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * Enable or disable this frame handler. When disabled it will swallow frames without result handler notifications.
     */
    var isEnabled = true

    /**
     * The detection interval. Frame detection will be paused for this interval after successful barcode detections.
     */
    private var detectionIntervalInMs: Long = DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS.toLong()

    internal val intervalEnabled = AtomicBoolean(true)

    /**
     * Frames are processed one at a time. notifyHandlers takes the handlers lock while this lock
     * is held.
     */
    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        // Frames dropped here reach no handler and return false. A disabled handler, or one in a
        // running pause, therefore never reports license errors either.
        if (!isEnabled || !intervalEnabled.get()) {
            return false
        }
        // A missing license is reported to the handlers as a Failure on every enabled frame, and
        // the detector is not called.
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }
        // Without a finder rect the whole frame is scanned; with one, detection is limited to that
        // area.
        val result = if (previewFrame.finderRect == null) {
            barcodeDetector.detectFromNv21(
                    nv21 = previewFrame.frame,
                    width = previewFrame.width,
                    height = previewFrame.height,
                    frameOrientation = previewFrame.frameOrientation
            )
        } else {
            barcodeDetector.detectFromNv21(
                    nv21 = previewFrame.frame,
                    width = previewFrame.width,
                    height = previewFrame.height,
                    frameOrientation = previewFrame.frameOrientation,
                    finderRect = previewFrame.finderRect
            )
        }

        if (result != null) {
            // Only a non-null result starts the pause. Frames that arrive before the task runs are
            // dropped at the check above. Each hit schedules its task on a new Timer.
            intervalEnabled.set(false)
            // create and schedule timer task to enable the barcode detection interval again
            val timer = Timer()
            timer.schedule(
                    object : TimerTask() {
                        override fun run() {
                            intervalEnabled.set(true)
                            timer.cancel()
                        }
                    },
                    detectionIntervalInMs
            )
        }
        // Handlers also receive a Success with a null result, so they see frames where nothing was
        // found.
        return notifyHandlers(FrameHandlerResult.Success(result))
    }

    /**
     * Registers a result handler to this barcode detection frame handler.
     */
    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    /**
     * Removes a previously registered handler.
     */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.remove(handler) }
    }

    /**
     * Sets the detection interval in Milliseconds.
     *
     * Between two detections, the interval needs to be passed.
     */
    fun setDetectionInterval(detectionIntervalInMs: Long) {
        this.detectionIntervalInMs = detectionIntervalInMs
        // Ends any running pause at once, so the new interval takes effect from the next
        // detection.
        intervalEnabled.set(true)
    }

    /**
     * Enabling this option will cause the frame handler to store camera preview image data
     * within the delivered BarcodeScanningResult, so that you can store the image data or make use
     * of it in other ways (e.g. visualizing the replay on the screen).
     */
    fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
        barcodeDetector.saveCameraPreviewFrame(saveCameraPreviewFrame)
    }

    /**
     * Limit barcode detection to specific barcode formats.
     */
    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) =
            barcodeDetector.setBarcodeFormatsFilter(barcodeFormats)

    private fun notifyHandlers(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean {
        var handled = false
        synchronized(handlers) {
            // or does not short-circuit, so every handler is called even after one returns true.
            // An empty set yields false.
            handlers.toList().forEach { handled = handled or it.handle(result) }
        }
        return handled
    }

    companion object {
        /**
         * The default detection interval: 10 seconds.
         */
        private const val DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS = 10000

        /**
         * Creates a new [BarcodeDetectorFrameHandler] and attaches it to the given [IGalleroCameraView].
         *
         * Attachment means the handler will be added to the given view as frame handler.
         */
        @JvmStatic
        fun attach(
                cameraView: IGalleroCameraView,
                barcodeDetector: GalleroBarcodeDetector
        ) = BarcodeDetectorFrameHandler(barcodeDetector)
                .also { cameraView.addFrameHandler(it) }
    }
}
