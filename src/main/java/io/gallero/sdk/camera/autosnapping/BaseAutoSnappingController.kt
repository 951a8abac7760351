/*
 * Gates automatic capture. trySnap posts one snap to the main thread when none is in flight and
 * both the interval and shake predicates pass. The posted runnable lets the callback claim the
 * snap or asks the view to take a picture. Camera callbacks registered in init end a snap and
 * restart the interval timer. Resume, pause and significant moves toggle the shake listener or
 * cancel a pending snap.
 */
package io.gallero.sdk.camera.autosnapping

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseAutoSnappingController<T>(private val cameraView: IGalleroCameraView) :
    IAutoSnappingController<T> {

    protected fun isResumed(): AtomicBoolean = resumedState

    private var forceAutofocusBeforeSnap = FORCE_AUTOFOCUS_BEFORE_SNAP_DEFAULT
    var isEnabled = true

    /**
     * Bound to the main looper, so the snap runnable runs on the main thread whatever thread calls
     * trySnap.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Stays true from the post in trySnap until a picture arrives, the request is cancelled, the
     * camera pauses, a significant move hits, or the runnable sees the controller disabled;
     * trySnap ignores calls meanwhile.
     */
    private val isAutosnappingShooting = AtomicBoolean(false)

    private var autoSnappingCallback = IAutoSnappingController.Callback.NULL

    private val shakePredicate = ShakeAutoSnappingPredicate((cameraView as View).context) { onSignificantMove() }
    private val captureIntervalPredicate = CaptureIntervalAutoSnappingPredicate()
    private val basePredicates = listOf(shakePredicate, captureIntervalPredicate)

    private val resumedState = AtomicBoolean(false)

    private val autoSnappingRunnable = Runnable {
        if (isEnabled) {
            // A true result from the callback replaces the camera capture; otherwise the flag
            // passed to takePicture is true when forcing is set or the device runs below Android N
            // (API 24).
            if (!autoSnappingCallback.onAutoSnapping()) {
                cameraView.takePicture(forceAutofocusBeforeSnap || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            }
        } else {
            isAutosnappingShooting.set(false)
        }
    }

    private val cameraStateCallback = object : CameraStateCallback {
        override fun onResume() {
            isResumed().set(true)
            shakePredicate.onResume()
        }

        override fun onPause() {
            isResumed().set(false)
            isAutosnappingShooting.set(false)
            shakePredicate.onPause()
        }
    }

    private val cameraTakePictureCallback: CameraTakePictureCallback = object : CameraTakePictureCallback {
        override fun onTakePictureRequested() {
            // do nothing
        }

        override fun onTakePictureCancelled() {
            // Drops any queued snap runnable and restarts the interval timer, so the next auto
            // snap waits a full interval.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
            resetPredicates()
        }
    }

    private val cameraPictureCallback = object : PictureCallback {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
            resetPredicates()
        }
    }

    init {
        cameraView.apply {
            addPictureCallback(cameraPictureCallback)
            addCameraStateCallback(cameraStateCallback)
            addTakePictureCallback(cameraTakePictureCallback)
        }
    }

    /**
     * Detach SnappingController from [IGalleroCameraView] instance
     * e.g. clean up all listeners
     */
    abstract fun detach()

    fun setForceAutofocusBeforeSnap(forceAutofocusBeforeSnap: Boolean) {
        this.forceAutofocusBeforeSnap = forceAutofocusBeforeSnap
    }

    fun setSensitivity(sensitivity: Float) {
        captureIntervalPredicate.setSensitivity(sensitivity)
    }

    override fun trySnap(parameter: T) {
        if (!isAutosnappingShooting.get() && runPredicates(parameter)) {
            // Set before posting so repeated frames cannot queue a second snap; resetting the
            // interval here also delays the next attempt.
            isAutosnappingShooting.set(true)
            mainThreadHandler.post(autoSnappingRunnable)
            resetPredicates()
        }
    }

    /**
     * The parameter is ignored here; overriding subclasses can use it for extra checks.
     */
    protected open fun runPredicates(param: T): Boolean =
        captureIntervalPredicate.verify() && shakePredicate.verify()

    fun setAutoSnappingCallback(callback: IAutoSnappingController.Callback?) {
        autoSnappingCallback = callback ?: IAutoSnappingController.Callback.NULL
    }

    protected open fun resetPredicates() {
        captureIntervalPredicate.reset()
    }

    private fun onSignificantMove() {
        // stop autosnapping
        if (resumedState.get() && isAutosnappingShooting.get()) {
            cameraView.continuousFocus()
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }
    }

    companion object {
        const val FORCE_AUTOFOCUS_BEFORE_SNAP_DEFAULT: Boolean = false
    }
}
