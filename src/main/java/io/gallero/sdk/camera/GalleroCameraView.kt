/*
 * Hosts a camera preview inside a FrameLayout and makes the preview, focus, flash and capture
 * calls depend on a license check through SapSingleton. Capture is tracked by a small state
 * machine. takePicture either snaps at once through performSnapping, or sets PENDING_SHOOT, starts
 * autofocus, and lets AutofocusCallbackImpl snap after a fixed delay. The resumed flag is set only
 * by onResume and cleared by onPause. Until onResume succeeds, preview, focus, flash and picture
 * calls do nothing. Resume, pause and capture cancellation are reported to the registered callback
 * sets.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.commonsware.cwac.camera.PictureTransaction
import io.gallero.sap.SdkFeature
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.snap.Utils
import io.gallero.sdk.util.thread.ExecutionUtils

class GalleroCameraView : FrameLayout, IGalleroCameraView {

    private val logger: Logger = LoggerProvider.getLogger()
    /**
     * Holds the result of the silent license check made in onResume. It is the guard that most
     * camera operations check before acting.
     */
    private var resumed: Boolean = false

    /**
     * IDLE means no capture is under way, PENDING_SHOOT means a capture is waiting for autofocus
     * to finish, and SHOOTING means takePicture has been passed to cameraView.
     */
    internal enum class State {
        IDLE,
        PENDING_SHOOT,
        SHOOTING
    }

    private lateinit var cameraView: CameraView
    private lateinit var cameraHost: CameraHost

    /**
     * Both are insertion-ordered sets, so a callback added twice is registered and notified only
     * once.
     */
    private val stateCallbacks = mutableSetOf<CameraStateCallback>()
    private val takePictureCallbacks = mutableSetOf<CameraTakePictureCallback>()

    /**
     * Resume, pause, startPreview, stopPreview and a failed snap all reset this to IDLE. Any
     * capture still pending at that point is dropped.
     */
    internal var state = State.IDLE

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * The license check runs before any camera object is built. cameraView is inserted at index 0,
     * and onLayout depends on that position.
     */
    private fun initView(context: Context) {
        SapSingleton.getInstance().checkLicenseStatus(SdkFeature.NoSdkFeature)
        cameraView = CameraView(context)
        cameraHost = CameraHost(context)
        cameraView.setCameraHost(cameraHost)
        cameraView.setAutofocusCallback(AutofocusCallbackImpl())

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        this.addView(cameraView, 0, params)
    }

    /**
     * After the normal layout pass, every overlay child is sized to at most the preview surface
     * and placed on its bounds. For example, with cameraView's first child at 0,0 to 1080,1440,
     * each overlay is measured AT_MOST 1080x1440 and laid out at 0,0,1080,1440. Nothing is
     * adjusted while the preview child does not exist yet.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        logger.logMethod()
        super.onLayout(changed, left, top, right, bottom)
        val firstChild = cameraView.getChildAt(0)

        if (firstChild != null) {
            val numberOfChildren = getChildCount()
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(firstChild.getWidth(), View.MeasureSpec.AT_MOST)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(firstChild.getHeight(), View.MeasureSpec.AT_MOST)

            // The loop starts at 1 because index 0 holds cameraView, which initView added first.
            for (i in 1 until numberOfChildren) {
                val child = getChildAt(i)
                if (child !is CameraView) {
                    child.measure(widthMeasureSpec, heightMeasureSpec)
                    child.layout(firstChild.left, firstChild.top, firstChild.right, firstChild.bottom)
                }
            }
        }
    }

    val previewBuffer: PreviewBuffer
        get() = cameraView.getPreviewBuffer()

    fun onResume() {
        ExecutionUtils.ensureMainThread()
        logger.logMethod()
        if (resumed) {
            return
        }
        // If the check fails, resumed stays false, so a later onResume call runs again. cameraView
        // is still resumed and the callbacks are still notified either way.
        resumed = SapSingleton.getInstance().checkLicenseStatusSilently(SdkFeature.NoSdkFeature)
        state = State.IDLE
        cameraView.onResume()
        notifyResumedState()
    }

    fun onPause() {
        ExecutionUtils.ensureMainThread()
        logger.logMethod()
        if (!resumed) {
            return
        }
        resumed = false
        // Clearing state here means an autofocus result that arrives after the pause finds no
        // PENDING_SHOOT and takes no picture.
        state = State.IDLE
        cameraView.onPause()
        notifyPausedState()
    }

    private fun notifyResumedState() {
        for (callback in stateCallbacks) {
            callback.onResume()
        }
    }

    private fun notifyPausedState() {
        for (callback in stateCallbacks) {
            callback.onPause()
        }
    }

    internal fun notifyTakePictureCancelled() {
        for (callback in takePictureCallbacks) {
            callback.onTakePictureCancelled()
        }
    }

    fun startPreview() {
        logger.logMethod()
        if (!resumed) {
            return
        }
        state = State.IDLE
        cameraView.startPreview()
    }

    fun stopPreview() {
        logger.logMethod()
        if (!resumed) {
            return
        }
        state = State.IDLE
        cameraView.stopPreview()
    }

    /**
     * If a capture is already pending or shooting, it is reset and cancellation is reported once.
     * When the view is not resumed, cancellation is reported and nothing is taken. Trace: with
     * state PENDING_SHOOT, resumed true and acquireFocus true, listeners get
     * onTakePictureCancelled, then state becomes PENDING_SHOOT again and a new autofocus starts. A
     * failed license check returns before any callback runs.
     */
    override fun takePicture(acquireFocus: Boolean) {
        logger.logMethod()
        if (!SapSingleton.getInstance().checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            return
        }
        if (state != State.IDLE) {
            state = State.IDLE
            notifyTakePictureCancelled()
        } else if (!resumed) {
            notifyTakePictureCancelled()
        }
        if (!resumed) {
            return
        }
        // With focus requested, the picture is taken later by AutofocusCallbackImpl. Without it,
        // the snap happens immediately.
        if (acquireFocus) {
            state = State.PENDING_SHOOT
            autoFocus()
        } else {
            performSnapping()
        }
    }

    /**
     * SHOOTING is set before the camera call, so a takePicture made meanwhile treats the capture
     * as in progress. The transaction asks for JPEG bytes only, in single-shot mode, and keeps the
     * current flash mode when parameters are available.
     */
    internal fun performSnapping() {
        state = State.SHOOTING
        try {
            val cameraParameters = cameraView.cameraParameters
            var transaction = PictureTransaction(cameraHost)
                .needBitmap(false)
                .needByteArray(true)
                .useSingleShotMode(true)
            if (cameraParameters != null) {
                transaction = transaction.flashMode(cameraParameters.flashMode)
            }
            cameraView.takePicture(transaction)
        }
        catch (exception: IllegalStateException) {
            state = State.IDLE
            notifyTakePictureCancelled()
        }
    }

    /**
     * Flash is applied as torch or off, and only when Utils reports flash support for the current
     * parameters.
     */
    override fun useFlash(useFlash: Boolean) {
        logger.logMethod()
        if (!resumed) {
            return
        }
        if (Utils.isFlashSupported(cameraView.cameraParameters)) {
            cameraView.setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF)
        }
    }

    override fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        cameraView.setAutoFocusOnTouch(autoFocusOnTouch)
    }

    override fun autoFocus() {
        logger.logMethod()
        if (!resumed) {
            return
        }
        cameraView.autoFocus()
    }

    override fun continuousFocus() {
        logger.logMethod()
        if (!resumed) {
            return
        }
        cameraView.continuousFocus()
    }

    override fun addPictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        cameraView.addPictureCallback(pictureCallback)
    }

    override fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        cameraView.removePictureCallback(pictureCallback)
    }

    override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.logMethod()
        stateCallbacks.add(cameraStateCallback)
    }

    override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.logMethod()
        stateCallbacks.remove(cameraStateCallback)
    }

    override fun addTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {
        logger.logMethod()
        takePictureCallbacks.add(cameraTakePictureCallback)
    }

    override fun removeTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {
        logger.logMethod()
        takePictureCallbacks.remove(cameraTakePictureCallback)
    }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback) {
        logger.logMethod()
        cameraView.setCameraOpenCallback(cameraOpenCallback)
    }

    /**
     * This returns an empty list when cameraView has no parameters, so callers never receive null.
     */
    val supportedPictureSizes: List<Camera.Size>
        get() {
            logger.logMethod()
            val cameraParameters = cameraView.cameraParameters
            return cameraParameters?.supportedPictureSizes ?: emptyList()
        }

    val supportedPreviewSizes: List<Camera.Size>
        get() {
            logger.logMethod()
            val cameraParameters = cameraView.cameraParameters
            return cameraParameters?.supportedPreviewSizes ?: emptyList()
        }

    /**
     * The size is stored on cameraHost first. If live parameters exist, the modified object is
     * written back through the cameraParameters setter to apply it.
     */
    fun setPictureSize(pictureSize: Camera.Size) {
        logger.logMethod()
        cameraHost.setDefaultPictureSize(pictureSize)
        val cameraParameters = cameraView.cameraParameters
        if (cameraParameters != null) {
            cameraParameters.setPictureSize(pictureSize.width, pictureSize.height)
            cameraView.cameraParameters = cameraParameters
        }
    }

    /**
     * This follows the same pattern as setPictureSize: the size is stored on the host, then
     * written into the live parameters when they exist.
     */
    fun setPreviewSize(previewSize: Camera.Size) {
        logger.logMethod()
        cameraHost.setDefaultPreviewSize(previewSize)
        val cameraParameters = cameraView.cameraParameters
        if (cameraParameters != null) {
            cameraParameters.setPreviewSize(previewSize.width, previewSize.height)
            cameraView.cameraParameters = cameraParameters
        }
    }

    fun setAutoFocusSound(enabled: Boolean) {
        logger.logMethod()
        cameraHost.setAutoFocusSound(enabled)
    }

    /**
     * The setting goes to both the host and the view, because each keeps its own shutter-sound
     * option.
     */
    fun setShutterSound(enabled: Boolean) {
        logger.logMethod()
        cameraHost.setShutterSound(enabled)
        cameraView.setShutterSound(enabled)
    }

    override fun setPreviewMode(mode: CameraPreviewMode) {
        logger.logMethod()
        cameraHost.previewMode = mode
    }

    override fun lockToPortrait(lockPicture: Boolean) {
        logger.logMethod()
        cameraView.lockToPortrait(lockPicture)
    }

    override fun lockToLandscape(lockPicture: Boolean) {
        logger.logMethod()
        cameraView.lockToLandscape(lockPicture)
    }

    override fun unlockOrientation() {
        logger.logMethod()
        cameraView.unlockOrientation()
    }

    /**
     * Frame handlers are attached to the preview buffer, not to this view. They receive frames
     * from that buffer.
     */
    override fun addFrameHandler(frameHandler: FrameHandler) {
        cameraView.getPreviewBuffer().addFrameHandler(frameHandler)
    }

    override fun removeFrameHandler(frameHandler: FrameHandler) {
        cameraView.getPreviewBuffer().removeFrameHandler(frameHandler)
    }

    /**
     * This runs when cameraView reports that autofocus has finished. State is checked when the
     * delayed runnable runs, not when it is posted. A pause, stopPreview or failed snap inside the
     * delay leaves the state not PENDING_SHOOT, and then no picture is taken.
     */
    internal inner class AutofocusCallbackImpl : CameraView.AutofocusCallback {
        override fun onAutoFocusCompleted() {
            logger.logMethod()
            // a picture requested with focus is taken once focusing has finished
            this@GalleroCameraView.postDelayed({
                if (state == State.PENDING_SHOOT) {
                    performSnapping()
                }
            }, TAKE_PICTURE_DELAY_MS)
        }
    }

    companion object {

        /**
         * This is the wait, in milliseconds, between autofocus completing and the pending picture
         * being taken.
         */
        private const val TAKE_PICTURE_DELAY_MS: Long = 500
    }

}
