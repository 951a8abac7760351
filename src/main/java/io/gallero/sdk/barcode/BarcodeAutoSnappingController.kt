/*
 * Automatically takes a picture with the camera view once barcodes keep being detected. The
 * constructor registers a frame handler plus picture, take-picture and camera state callbacks on
 * the view; detection results flow into DetectionHandler, which checks that capturing is on,
 * barcodes are present and the capture interval has passed, then posts to the main-thread handler.
 * barcodesDetected and the autosnappingShoot runnable then request a picture at most once until a
 * taken or cancelled picture, or a pause, clears the shooting flag and drops pending posts.
 */
package io.gallero.sdk.barcode

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * BarcodeAutoSnappingController automatically takes a picture with the CameraView when some barcode is detected.
 *
 */
open class BarcodeAutoSnappingController {

    /**
     * Lets the host intercept a snap: returning true from onAutoSnapping means the controller
     * skips takePicture; the NULL default returns false, so a picture is taken.
     */
    interface AutoSnappingCallback {
        fun onAutoSnapping(): Boolean

        companion object {
            val NULL: AutoSnappingCallback = object : AutoSnappingCallback {
                override fun onAutoSnapping() = false
            }
        }
    }


    /**
     * Set on camera resume and cleared on pause; detections are ignored while it is false.
     */
    protected var capturing = AtomicBoolean(false)
    protected val mainThreadHandler = Handler(Looper.getMainLooper())
    var isEnabled = true
    /**
     * Set when a shoot is queued so repeated detections do not post more shoots; cleared when a
     * picture is taken or cancelled, on pause, or when the runnable finds the controller disabled.
     */
    private val isAutosnappingShooting = AtomicBoolean(false)

    protected val captureInterval = AtomicLong(DEFAULT_CAPTURE_INTERVAL_MS)
    /**
     * elapsedRealtime of the last qualifying detection; 0 means none since construction or the
     * last pause.
     */
    protected var lastCapture: Long = 0

    private var autoSnappingCallback = AutoSnappingCallback.NULL

    protected constructor(cameraView: IGalleroCameraView, frameHandler: FrameHandler) {
        this.cameraView = cameraView

        cameraView.addFrameHandler(frameHandler)
        cameraView.addPictureCallback(PictureCallbackImpl())
        cameraView.addCameraStateCallback(CameraStateCallbackImpl())
        cameraView.addTakePictureCallback(CameraTakePictureCallbackImpl())
    }

    /**
     * After the shared constructor registers the handler with the camera view, this adds the
     * result handler that feeds detections into the autosnap logic.
     */
    constructor(cameraView: IGalleroCameraView,
                barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
    ) : this(cameraView, barcodeDetectorFrameHandler as FrameHandler
    ) {
        barcodeDetectorFrameHandler.addResultHandler(DetectionHandler())
    }

    private inner class DetectionHandler : BarcodeDetectorFrameHandler.ResultHandler {

        override fun handle(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean {
            logger.logMethod()
            when (result) {
                is FrameHandlerResult.Success -> {
                    val barcodeResult = result.value
                    if (capturing.get() && barcodeResult != null
                        && barcodeResult.barcodeItems.isNotEmpty()
                        && SystemClock.elapsedRealtime() - lastCapture > captureInterval.get()
                    ) {
                        // The first qualifying detection after a pause only stamps lastCapture; a
                        // shot is requested only by a later detection more than captureInterval
                        // after it, e.g. with the 1000 ms default, barcodes seen at t and t+1200
                        // ms trigger one shoot at t+1200 ms.
                        if (lastCapture != 0L)
                            postBarcodesDetected()
                        lastCapture = SystemClock.elapsedRealtime()
                    }
                }
            }
            return false // do not consume detection results
        }

        private fun postBarcodesDetected() {
            mainThreadHandler.post { barcodesDetected() }
        }
    }

    protected fun barcodesDetected() {
        if (!isAutosnappingShooting.get()) {
            isAutosnappingShooting.set(true)
            mainThreadHandler.post(autosnappingShoot)
        }
    }

    private val autosnappingShoot = object : Runnable {
        override fun run() {
            if (isEnabled) {
                if (!autoSnappingCallback.onAutoSnapping()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        cameraView.takePicture(false)
                    else
                        cameraView.takePicture(true)
                }
            } else {
                // When disabled, the flag is dropped without shooting so a later detection can try
                // again.
                isAutosnappingShooting.set(false)
            }
        }
    }

    /**
     * Set sensitivity of autosnapping. Sensitivity measured by number.
     * @param sensitivity must be in [0,1]
     * * 1 - is maximum sensitivity - document will be snapped as fast as camera supports
     * * 0 - is minimum sensitivity - the longest interval between snaps.
     */
    fun setSensitivity(sensitivity: Float) {
        logger.logMethod()
        // Sensitivity is inverted into an interval: 1 gives 0 ms, 0 gives 3000 ms, 0.75 gives 0.25
        // × 3000 = 750 ms; out-of-range input is clamped first.
        val s = 1 - clamp(sensitivity)
        captureInterval.set((s * MAXIMUM_CAPTURE_INTERVAL).toLong())
    }

    fun setAutoSnappingCallback(autoSnappingCallback: AutoSnappingCallback?) {
        logger.logMethod()
        // Passing null restores the default callback, which never intercepts.
        this.autoSnappingCallback = autoSnappingCallback ?: AutoSnappingCallback.NULL
    }

    private fun clamp(value: Float): Float {
        return when {
            value < 0 -> 0f
            value > 1 -> 1f
            else -> value
        }
    }

    protected val cameraView: IGalleroCameraView
    protected val logger = LoggerProvider.getLogger()

    companion object {

        private var DEFAULT_CAPTURE_INTERVAL_MS: Long = 1000 // 1 second
        private var MAXIMUM_CAPTURE_INTERVAL: Long = 3000 // 3 seconds

        /**
         * Creates an instance of a BarcodeAutoSnappingController and attaches it to the specified CameraView.
         */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, barcodeDetector: GalleroBarcodeDetector
        ): BarcodeAutoSnappingController = attach(cameraView, BarcodeDetectorFrameHandler(barcodeDetector))

        /**
         * Creates an instance of a BarcodeAutoSnappingController and attaches it to the specified CameraView.
         */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView,
                   barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
        ): BarcodeAutoSnappingController {
            return BarcodeAutoSnappingController(cameraView, barcodeDetectorFrameHandler)
        }
    }

    private inner class PictureCallbackImpl : PictureCallback {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            // Removing every pending post from this controller's handler discards queued shoots
            // and detections, so the finished picture is not followed immediately by another.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }
    }

    private inner class CameraTakePictureCallbackImpl : CameraTakePictureCallback {
        override fun onTakePictureCancelled() {
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }

        override fun onTakePictureRequested() {}
    }

    private inner class CameraStateCallbackImpl : CameraStateCallback {
        override fun onResume() {
            capturing.set(true)
        }

        override fun onPause() {
            // Pausing stops detection handling, clears the shooting flag and zeroes lastCapture,
            // so after resume the first detection is again only a timestamp.
            isAutosnappingShooting.set(false)
            capturing.set(false)
            lastCapture = 0
        }
    }
}
