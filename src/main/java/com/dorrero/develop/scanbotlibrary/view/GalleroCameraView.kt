/*
 * Combines a camera preview, contour detection, a polygon overlay, document auto-snapping and
 * guidance toasts into one FrameLayout. The init block inflates the layout, sets up the camera and
 * detector, and attaches the auto-snapping controller. onResume registers the result handlers, the
 * picture callback and the toast subscription, and onPause removes them, so the host must call the
 * two in pairs. Detection results are posted to the view thread, mapped to a message, and pushed
 * into a subject that the toast subscription samples.
 */
package com.dorrero.develop.scanbotlibrary.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.dorrero.develop.scanbotlibrary.R
import com.dorrero.develop.scanbotlibrary.repository.GalleroContourDetectorParamsProvider
import com.dorrero.develop.scanbotlibrary.repository.GalleroContourDetectorParamsProviderImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.GalleroCameraView as SBCameraView
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.DetectedFrame
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.PolygonView
import java.util.concurrent.TimeUnit

class GalleroCameraView : FrameLayout {

    /**
     * Turning auto-snapping on or off also switches the detector and the polygon overlay, and
     * hides any guidance toast when turned off.
     */
    var autoSnappingEnabled = false
        set(enabled) {
            field = enabled
            autoSnappingController?.isEnabled = enabled
            contourDetectorFrameHandler.isEnabled = enabled
            polygonView.visibility = if (enabled) View.VISIBLE else View.GONE
            if (!enabled) {
                userGuidanceToast?.cancel()
            }
        }
    var flashEnabled = false
        set(enabled) {
            field = enabled
            cameraView.useFlash(enabled)
        }
    /**
     * Receives the image bytes and orientation from the picture callback on that callback's
     * thread, not on the view thread.
     */
    var onPictureReceived: ((ByteArray, Int) -> Unit)? = null
    var detectionResultMapper: GalleroDetectionResultMapper? = null

    /**
     * Sampling window in seconds: at most one toast per 3-second window, showing the latest
     * message from that window.
     */
    private val showGuidancePeriod = 3L
    private val cameraView by lazy { findViewById<SBCameraView>(R.id.scvCameraa) }
    private val polygonView by lazy { findViewById<PolygonView>(R.id.pvPolygon) }
    private var userGuidanceToast: Toast? = null
    private var showToastEvent = PublishSubject.create<String>()
    private val compositeDisposable = CompositeDisposable()
    private val galleroContourDetectorParamsProvider: GalleroContourDetectorParamsProvider =
        GalleroContourDetectorParamsProviderImpl()
    private val userGuidanceListener = object : ContourDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean {
            // License errors and other non-success results are ignored, and the detection result
            // is posted so showUserGuidance runs on the view thread.
            if (result is FrameHandlerResult.Success<DetectedFrame, SdkLicenseError>) {
                cameraView.post { showUserGuidance(result.value.detectionResult) }
            }
            return false
        }
    }
    private val pictureReceivedCallback = object : PictureCallback {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            // The state reset is posted because the setters touch views. onPictureReceived is not
            // posted, so it may run before auto-snapping and flash are turned off.
            cameraView.post {
                autoSnappingEnabled = false
                flashEnabled = false
            }
            onPictureReceived?.invoke(image, imageOrientation)
        }

    }

    private var autoSnappingController: DocumentAutoSnappingController? = null

    /**
     * Created on first use, which happens in init through contourDetectorFrameHandler.
     */
    private val contourDetector by lazy {
        GalleroSDK(context).contourDetector()
    }

    // Attach the contour detection frame handler to the camera view
    private val contourDetectorFrameHandler by lazy {
        ContourDetectorFrameHandler.attach(
            cameraView,
            contourDetector
        )
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Initializers run before this block, but the lazy view lookups only resolve once the layout
     * is inflated, so inflation must come first.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_gallero_camera, this, true)
        initCameraView()
        initContourDetectorFrameHandler()

        // Attached only after the frame handler has its angle and size scores, so the controller
        // works with the configured handler.
        autoSnappingController = DocumentAutoSnappingController.attach(
            cameraView,
            contourDetectorFrameHandler
        )
        // choose center-crop preview mode:
        cameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
    }

    fun onResume() {
        contourDetectorFrameHandler.addResultHandler(polygonView.contourDetectorResultHandler)
        contourDetectorFrameHandler.addResultHandler(userGuidanceListener)
        cameraView.addPictureCallback(pictureReceivedCallback)
        cameraView.onResume()

        // A new subscription is added on each resume. onPause clears it, so subscriptions do not
        // pile up across resume/pause cycles. A window with no message emits nothing.
        compositeDisposable.add(
            showToastEvent
                .sample(showGuidancePeriod, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Cancels the previous toast so messages replace each other instead of
                    // queueing.
                    userGuidanceToast?.cancel()
                    userGuidanceToast = createToast(it)
                    userGuidanceToast?.show()
                }

        )

    }

    fun onPause() {
        userGuidanceToast?.cancel()
        cameraView.onPause()
        contourDetectorFrameHandler.removeResultHandler(polygonView.contourDetectorResultHandler)
        contourDetectorFrameHandler.removeResultHandler(userGuidanceListener)
        cameraView.removePictureCallback(pictureReceivedCallback)
        // clear disposes the subscription but keeps the container usable for the next onResume.
        compositeDisposable.clear()
    }

    fun takePicture() {
        cameraView.takePicture(false)
    }

    fun setFillColor(color: Int) {
        polygonView.setFillColor(color)
    }

    fun setStrokeColor(color: Int) {
        polygonView.setStrokeColor(color)
    }

    fun setStrokeWidth(width: Float) {
        polygonView.setStrokeWidth(width)
    }

    /**
     * Make sure you check initial state
     */
    fun enableContourDetector() {
        // Setting autoSnappingEnabled also sets this flag, so a later change to that property
        // overrides this call.
        contourDetectorFrameHandler.isEnabled = true
    }

    fun disableContourDetector() {
        contourDetectorFrameHandler.isEnabled = false
    }

    private fun initCameraView() {
        cameraView.setCameraOpenCallback {
            cameraView.post {
                // do additional configurations immediately after the camera was opened, for example:
                cameraView.setAutoFocusSound(false)
                cameraView.setShutterSound(false)

                // This will continuously auto-focus:
                 cameraView.continuousFocus()
            }
        }
    }

    private fun initContourDetectorFrameHandler() {
        contourDetectorFrameHandler.setAcceptedAngleScore(galleroContourDetectorParamsProvider.acceptedAngleScore)
        contourDetectorFrameHandler.setAcceptedSizeScore(galleroContourDetectorParamsProvider.acceptedSizeScore)
    }

    /**
     * Does nothing while auto-snapping is off. A null mapper or a null message cancels the current
     * toast. A message is dropped when the host activity is finishing or destroyed, or when the
     * context is not an Activity.
     */
    internal fun showUserGuidance(result: DetectionResult) {
        if(autoSnappingEnabled) {
            detectionResultMapper?.map(result)?.let { message ->
                if (isActivityAlive()) {
                    showToastEvent.onNext(message)
                }
            } ?: run {
                userGuidanceToast?.cancel()
            }
        }
    }

    private fun createToast(message: String): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }

    private fun isActivityAlive(): Boolean {
        val activity = context as? Activity
        // A context that is not an Activity, such as a wrapper, counts as not alive, so no
        // guidance is shown.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

}
