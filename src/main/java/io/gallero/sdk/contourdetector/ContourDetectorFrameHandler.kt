package io.gallero.sdk.contourdetector

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.docdetection.R
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.util.Collections
import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized

/**
 * Handles camera frames with a given ContourDetector (see `attach` method)
 * and notifies all attached Result handlers about successful (or failed) contour detection.
 */
class ContourDetectorFrameHandler(context: Context, private val contourDetector: ContourDetector) : FrameHandler {

    /**
     * Keeps handlers in registration order and ignores duplicate adds. Access is guarded by this
     * set's own monitor, separate from the instance lock on `handleFrame`.
     */
    private val handlers: MutableSet<ResultHandler> = linkedSetOf()
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * If enabled, the FrameHandler will process incoming frames.
     * If disabled, frames will be dropped.
     */
    var isEnabled: Boolean = true

    /**
     * These pixel thresholds are compared directly against the finder rect and the detected
     * polygon's bounding box in frame pixels.
     */
    private val finderInnerThresholdPx: Int = context.resources.getDimensionPixelSize(R.dimen.default_finder_inner_threshold)
    private val finderOuterThresholdPx: Int = context.resources.getDimensionPixelSize(R.dimen.default_finder_outer_threshold)

    /**
     * Required page aspect ratios of docs that may be detected.
     */
    private var requiredPageAspectRatios: List<PageAspectRatio> = emptyList()

    /**
     * Holding the instance lock keeps the detector configuration, `detect`, and the reads of
     * `polygonF` and `detectionScore` tied to the same frame.
     */
    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) {
            return false
        }
        if (!sapManager.checkLicenseStatus(SdkFeature.EdgeDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }
        // This must run before `detect`, because it configures the detector for this frame's
        // orientation.
        fixRequiredAspectRatios(previewFrame.frameOrientation)
        setRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
        var detectionResult = contourDetector.detect(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height)
        // Handlers always receive a non-null result, even when the detector returns nothing.
        if (detectionResult == null) {
            detectionResult = DetectionResult.ERROR_NOTHING_DETECTED
        }
        // The polygon is read from the detector after `detect`. A null polygon becomes an empty
        // list.
        var polygon: List<PointF>? = contourDetector.getPolygonF()
        if (polygon == null) {
            polygon = emptyList()
        }
        detectionResult = detectOffCenter(previewFrame, detectionResult, polygon)
        val detectedFrame = DetectedFrame(
                detectionResult,
                polygon,
                previewFrame.frameOrientation,
                previewFrame.width,
                previewFrame.height,
                contourDetector.getDetectionScore(),
                previewFrame.finderRect,
                requiredPageAspectRatios)
        // Every licensed frame notifies handlers, including frames where nothing was detected.
        return notifyHandlers(FrameHandlerResult.Success(detectedFrame))
    }

    private fun detectOffCenter(previewFrame: FrameHandler.Frame, rawDetectionResult: DetectionResult, polygon: List<PointF>): DetectionResult {
        var detectionResult = rawDetectionResult
        val finderRect = previewFrame.finderRect
        // The finder checks apply only with a non-empty finder rect and one of the OK results.
        // Otherwise the raw result is returned unchanged.
        if (finderRect == null || finderRect.isEmpty || (detectionResult != DetectionResult.OK && detectionResult != DetectionResult.OK_BUT_BAD_ASPECT_RATIO &&
                        detectionResult != DetectionResult.OK_BUT_TOO_SMALL && detectionResult != DetectionResult.OK_BUT_BAD_ANGLES)) {
            return detectionResult
        }
        val polygonRotated = PolygonHelper.rotatePolygon(polygon, previewFrame.frameOrientation.toFloat())
        // At 90 or 270 degrees, width and height swap. For example, a 1920x1080 frame becomes 1080
        // wide and 1920 tall.
        val homogeneousRotation = previewFrame.frameOrientation % 180 == 0
        val frameWidth = if (homogeneousRotation) previewFrame.width else previewFrame.height
        val frameHeight = if (homogeneousRotation) previewFrame.height else previewFrame.width
        // Points 0 and 2 are used as opposite corners, and the polygon must have at least three
        // points. Normalized coordinates are scaled to pixels, so x 0.25 on a width of 1080 gives
        // 270.
        val polygonRect = Rect((frameWidth * polygonRotated[0].x).toInt(),
                (frameHeight * polygonRotated[0].y).toInt(), (frameWidth * polygonRotated[2].x).toInt(),
                (frameHeight * polygonRotated[2].y).toInt())
        // The outer check takes priority. Once a side sticks out too far, the result is OFF_CENTER
        // and the inner check is skipped.
        if (checkOuterThreshold(finderRect, polygonRect)) {
            detectionResult = DetectionResult.OK_OFF_CENTER
        }
        // The polygon is off center, do not check further
        else if (requiredPageAspectRatios.isNotEmpty() && checkInnerThreshold(finderRect, polygonRect)) {
            // This check runs only when aspect ratios are required. It replaces any OK result when
            // some side sits too far inside the finder.
            detectionResult = DetectionResult.OK_BUT_TOO_SMALL
        }
        return detectionResult
    }

    private fun checkInnerThreshold(finderRect: Rect, polygonRect: Rect): Boolean {
        // True when any polygon edge is inset from the matching finder edge by more than the inner
        // threshold.
        return (polygonRect.left - finderRect.left > finderInnerThresholdPx) ||
                (polygonRect.top - finderRect.top > finderInnerThresholdPx) ||
                (finderRect.bottom - polygonRect.bottom > finderInnerThresholdPx) ||
                (finderRect.right - polygonRect.right > finderInnerThresholdPx)
    }

    private fun checkOuterThreshold(finderRect: Rect, polygonRect: Rect): Boolean {
        // True when any polygon edge extends past the matching finder edge by more than the outer
        // threshold.
        return (finderRect.left - polygonRect.left > finderOuterThresholdPx) ||
                (finderRect.top - polygonRect.top > finderOuterThresholdPx) ||
                (polygonRect.bottom - finderRect.bottom > finderOuterThresholdPx) ||
                (polygonRect.right - finderRect.right > finderOuterThresholdPx)
    }

    /**
     * Sets rectangle of interest on the image where document detection will run.
     * @param frameOrientation orientation of the frame
     * @param visibleRect visible rectangle of the frame
     */
    private fun setRectOfInterest(frameOrientation: Int, visibleRect: RectF?) {
        if (visibleRect != null) {
            val roi = RectF(visibleRect)
            val rotationMatrix = Matrix()

            // Rotate the rectangle based on frame orientation
            rotationMatrix.setRotate(frameOrientation.toFloat(), 0.5f, 0.5f)
            rotationMatrix.mapRect(roi)

            // Set the rotated rectangle of interest
            contourDetector.setRectOfInterest(roi)
        }
    }

    /**
     * Automatically adjusts the required [PageAspectRatio]s based on the provided frame orientation.
     * This adjustment ensures that the ratios are correctly oriented relative to the device's current frame orientation.
     * @param frameOrientation orientation of the frame
     */
    private fun fixRequiredAspectRatios(frameOrientation: Int) {
        // An empty list is sent to the detector as is. At 90 or 270 degrees each ratio is
        // flipped, so 210:297 becomes 297:210.
        if(requiredPageAspectRatios.isNotEmpty()) {
            contourDetector.setRequiredAspectRatios(requiredPageAspectRatios.map { ratio ->
                if (frameOrientation % 180 == 0) PageAspectRatio(ratio.width, ratio.height)
                else PageAspectRatio(ratio.height, ratio.width)
            })
        } else {
            contourDetector.setRequiredAspectRatios(emptyList())
        }
    }

    // # Document detection Result

    class DetectedFrame(
            @JvmField val detectionResult: DetectionResult,
            polygon: List<PointF>,
            @JvmField val frameOrientation: Int,
            @JvmField val frameWidth: Int,
            @JvmField val frameHeight: Int,
            /** max score is 100.0 - perfect detection quality.  */
            @JvmField val detectionScore: Double,
            @JvmField val finderRect: Rect?,
            @JvmField val requiredPageAspectRatios: List<PageAspectRatio>?
    ) {
        /**
         * This is exposed as an unmodifiable view, so mutating it through this field throws.
         */
        @JvmField
        val polygon: List<PointF> = Collections.unmodifiableList(polygon)

        /**
         * This constructor fills in a score of 0.0 and a null finder rect and null aspect ratios.
         */
        @Deprecated(message = "please use {@link DetectedFrame#DetectedFrame(DetectionResult, List, int, int, int, double, Rect, List)}")
        constructor(
                detectionResult: DetectionResult,
                polygon: List<PointF>,
                frameOrientation: Int,
                frameWidth: Int,
                frameHeight: Int
        ) : this(detectionResult, polygon, frameOrientation, frameWidth, frameHeight, 0.0, null, null)
    }

    interface ResultHandler: BaseResultHandler<DetectedFrame, SdkLicenseError>

    /**
     * ContourDetectorFrameHandler dedicated handler to use in Java code for handling Java specific callbacks.
     */
    abstract class ContourDetectorResultHandler : ResultHandler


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

    fun clearResultHandlers() {
        synchronized(handlers) {
            handlers.clear()
        }
    }

    /**
     * Change the default detection angle score.
     *
     * Score is measured in percent: max score is 100.0.
     *
     * @param acceptedAngleScore range in percents, should be between [0, 100].
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        if (acceptedAngleScore < 0 || acceptedAngleScore > 100) {
            throw IllegalArgumentException("Invalid acceptedAngleScore value.")
        }
        contourDetector.setAcceptedAngleScore(acceptedAngleScore)
    }

    /**
     * Change the default detection size score.
     *
     * Score is measured in percent: max score is 100.0.
     *
     * @param acceptedSizeScore range in percents, should be between [0, 100].
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        if (acceptedSizeScore < 0 || acceptedSizeScore > 100) {
            throw IllegalArgumentException("Invalid acceptedSizeScore value.")
        }
        contourDetector.setAcceptedSizeScore(acceptedSizeScore)
    }

    /**
     * Set the required aspect ratios of your document.
     * Passing `null` clears the required aspect ratios.
     * @param requiredPageAspectRatios the aspect ratios of your document.
     */
    fun setRequiredAspectRatios(requiredPageAspectRatios: List<PageAspectRatio>?) {
        // Null is stored as an empty list. The change takes effect from the next handled frame.
        this.requiredPageAspectRatios = requiredPageAspectRatios ?: emptyList()
    }

    protected fun notifyHandlers(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean {
        var handled = false
        synchronized(handlers) {
            for (handler in handlers.toList()) {
                // The non-short-circuit `or` calls every handler, even after an earlier one has
                // returned true.
                handled = handled or handler.handle(result)
            }
        }
        return handled
    }


    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: ContourDetector): ContourDetectorFrameHandler {
            // The camera view must also be an Android View, or this cast throws
            // ClassCastException.
            val context = (cameraView as View).context
            val handler = ContourDetectorFrameHandler(context, detector)
            cameraView.addFrameHandler(handler)
            return handler
        }
    }
}
