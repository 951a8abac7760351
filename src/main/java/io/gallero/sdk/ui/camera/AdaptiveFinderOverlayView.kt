package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.util.PolygonHelper

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * A variant of FinderOverlayView that adaptively changes its finder's aspect ratio
 * and its position on its own, based on contour detection results.
 *
 * Detection results can be provided via the contourDetectorFrameHandler property.
 */
open class AdaptiveFinderOverlayView : FinderOverlayView {

  constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    /**
     * The current animation for adjusting the finder
     */
    @Volatile
    private var finderAnimation = AnimatorSet()

    /**
     * Whether a finder adjustment has been posted but has not yet run on the UI thread
     */
    private val finderAdjustmentPending = AtomicBoolean(false)

    /**
     * Result handler that forwards successful contour detection results to handleDetectionResult()
     */
    val contourDetectorFrameHandler = object : ContourDetectorFrameHandler.ResultHandler {

        override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
            if (result is FrameHandlerResult.Success) {
                val detectedFrame = result.value
                // A null list of required ratios becomes an empty list, so the ratios set earlier
                // stay in force.
                handleDetectionResult(
                        detectedFrame.requiredPageAspectRatios?.toFinderAspectRatios() ?: emptyList(),
                        detectedFrame.detectionResult,
                        detectedFrame.frameWidth,
                        detectedFrame.frameHeight,
                        detectedFrame.frameOrientation,
                        detectedFrame.polygon
                )
            }

            // Returns false for every result. Only successful frames reach handleDetectionResult,
            // and license errors are dropped here.
            return false
        }
    }

    /**
     * Adjusts the finder size, aspect ratio and position to the detected polygon.
     */
    protected fun handleDetectionResult(requiredAspectRatios: List<FinderAspectRatio>, detectionResult: DetectionResult, frameWidth: Int, frameHeight: Int, frameOrientation: Int, polygon: List<PointF>) {

        // don't change aspect ratio and position if apps configured fixed dimensions
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            return
        }

        // Only a non-empty list replaces the stored ratios. Frames without requirements keep the
        // last ones.
        if (requiredAspectRatios.isNotEmpty()) {
            setRequiredAspectRatiosInternal(requiredAspectRatios)
        }

        val finderAspectRatios = this.requiredAspectRatios

        // check whether we have the necessary information
        if (finderAspectRatios.isNullOrEmpty()) {
            // we don't have finder's required aspect ratios
            return
        }
        // Frames that arrive while an adjustment is pending or an animation runs are skipped rather than restarting it.
        if (finderAdjustmentPending.get() || finderAnimation.isRunning) {
            // we're already adjusting the finder
            return
        }
        if (polygon.isEmpty()) {
            // we have no polygon
            return
        }

        // check whether the page detection result is useful enough to change the finder's aspect ratio
        val allowedDetectionResults = listOf(
                DetectionResult.OK,
                DetectionResult.OK_BUT_BAD_ANGLES,
                DetectionResult.OK_BUT_BAD_ASPECT_RATIO,
                DetectionResult.OK_BUT_TOO_SMALL,
                DetectionResult.OK_OFF_CENTER
        )
        if (!allowedDetectionResults.contains(detectionResult)) {
            // we don't have a useful detection result
            return
        }

        val finderWidthOuter: Int
        val finderHeightOuter: Int

        // In FIT_IN mode the frame is letterboxed, so the outer finder area is the fitted frame
        // rectangle, not the whole view.
        if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
            val frameRatio: Double =
                    if (frameOrientation % 180 == 0)
                        frameWidth.toDouble() / frameHeight
                    else
                        frameHeight.toDouble() / frameWidth

            val viewRatio = measuredWidth.toDouble() / measuredHeight

            // If the view is narrower than the frame, use the full width and scale the height.
            // Example: a 1080x2000 view (0.54) with frame ratio 0.5625 gives 1080x1920.
            finderWidthOuter = if (viewRatio < frameRatio) measuredWidth else (measuredHeight * frameRatio).toInt()
            finderHeightOuter = if (viewRatio < frameRatio) (measuredWidth / frameRatio).toInt() else measuredHeight
        } else {
            finderWidthOuter = measuredWidth
            finderHeightOuter = measuredHeight
        }

        // measured finder dimensions: the area available to the finder
        val finderWidth = finderWidthOuter - minFinderPadding * 2
        val finderHeight = finderHeightOuter - minFinderPadding * 2
        val finderRatio = finderWidth.toDouble() / finderHeight.toDouble()

        val documentRatio = PolygonHelper.approximatePolygonAspectRatio(polygon, frameWidth, frameHeight, frameOrientation)

        // determine the ratio of the finder
        val requiredAspectRatio = finderAspectRatios?.minBy {
            abs(documentRatio - (it.width.toDouble() / it.height.toDouble()))
        }
        val ratio = if (requiredAspectRatio != null) (requiredAspectRatio.width.toDouble() / requiredAspectRatio.height.toDouble()) else finderRatio

        // calculate padding so we get a finder with the ratio we want
        val verticalPadding: Int  // padding to keep the finder in the vertical center when adjusting the ratio
        val horizontalPadding: Int // padding to keep the finder in the horizontal center when adjusting the ratio
        // If the target is narrower than the available area, keep the full height and center
        // horizontally. Otherwise keep the full width and center vertically. The (measured -
        // outer) / 2 terms add the letterbox offset. Example: with padding 40 and outer 1080x1880,
        // the area is 1000x1800 (0.556). A target of 0.5 gives width 900, horizontal padding (1080
        // - 900) / 2 = 90 and vertical padding 40.
        if (ratio < finderRatio) {
            verticalPadding = minFinderPadding + (measuredHeight - finderHeightOuter) / 2
            val totalFinderWidth = finderHeight * ratio
            horizontalPadding = (((finderWidthOuter - totalFinderWidth) / 2).toInt()) + (measuredWidth - finderWidthOuter) / 2
        } else {
            val totalFinderHeight = finderWidth / ratio
            verticalPadding = (((finderHeightOuter - totalFinderHeight) / 2).toInt()) + (measuredHeight - finderHeightOuter) / 2
            horizontalPadding = minFinderPadding + (measuredWidth - finderWidthOuter) / 2
        }

        // Posted so the padding change and the animation run on the view's UI thread.
        if (!finderAdjustmentPending.compareAndSet(false, true)) {
            return
        }
        post {
            try {
                animatePaddingChanges(horizontalPadding, verticalPadding)
            } finally {
                finderAdjustmentPending.set(false)
            }
        }
    }

    private fun animatePaddingChanges(horizontalPadding: Int, verticalPadding: Int) {
        // only animate if we actually have to change the padding
        if (paddingRight == horizontalPadding && paddingLeft == horizontalPadding && paddingTop == verticalPadding && paddingBottom == verticalPadding) {
            return
        }
        val finderAnimationRight = ValueAnimator.ofInt(paddingRight, horizontalPadding)
        finderAnimationRight.addUpdateListener { setPadding(paddingLeft, paddingTop, it.animatedValue as Int, paddingBottom) }

        val finderAnimationLeft = ValueAnimator.ofInt(paddingLeft, horizontalPadding)
        finderAnimationLeft.addUpdateListener { setPadding(it.animatedValue as Int, paddingTop, paddingRight, paddingBottom) }

        val finderAnimationTop = ValueAnimator.ofInt(paddingTop, verticalPadding)
        finderAnimationTop.addUpdateListener { setPadding(paddingLeft, it.animatedValue as Int, paddingRight, paddingBottom) }

        val finderAnimationBottom = ValueAnimator.ofInt(paddingBottom, verticalPadding)
        // All four sides animate together. Only this listener repositions the description and
        // redraws, so that happens once per animation step rather than four times.
        finderAnimationBottom.addUpdateListener {
            setPadding(paddingLeft, paddingTop, paddingRight, it.animatedValue as Int)
            adjustDescriptionPosition(it.animatedValue as Int)
            invalidate()
        }

        // end() jumps the previous set to its final padding before a fresh set replaces it.
        finderAnimation.end()
        finderAnimation.cancel()
        finderAnimation = AnimatorSet()
        finderAnimation.playTogether(finderAnimationRight, finderAnimationLeft, finderAnimationTop, finderAnimationBottom)
        finderAnimation.duration = 200
        finderAnimation.start()
    }
}
