/*
 * Draws a tinted overlay over its child views with a rounded window cut out and outlined, where
 * the window's edges are the view's own padding. Padding comes from either a fixed finder size or
 * the measured size, the preview mode, a minimum padding and a page aspect ratio;
 * setRequiredAspectRatios and setCameraParameters post that calculation so it runs after layout.
 * Detection results arriving through handleResult pick the required aspect ratio nearest the
 * detected polygon and animate the padding toward the matching window. An atomic flag and the
 * running AnimatorSet allow only one adjustment to be queued or playing at a time. The overlay is
 * cached as a bitmap that is dropped on layout or style changes and rebuilt on the next draw, and
 * a sibling description view is moved along with the window.
 */
package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import io.gallero.sdk.persistence.PolygonHelper

import io.gallero.sdk.base.R
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.camera.IFinderView
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.util.concurrent.atomic.AtomicBoolean

open class FinderOverlayView(context: Context?, attr: AttributeSet?) : FrameLayout(context, attr),
    ContourDetectorFrameHandler.ResultHandler, IFinderView {

    /**
     * Cached full-size overlay image; null means dispatchDraw must rebuild it, and onLayout and
     * the three style setters set it back to null.
     */
    private var bitmap: Bitmap? = null
    /**
     * Preview size from setCameraParameters; while either value is 0, FIT_IN sizing in
     * setInitialFinderViewSize falls back to the view's own ratio.
     */
    private var initialPreviewHeight: Int = 0
    private var initialPreviewWidth: Int = 0
    /**
     * The first entry sizes the initial window, and all entries are candidates matched against
     * detected polygons; a non-empty list arriving with a detection result replaces it.
     */
    private var requiredPageAspectRatios: List<PageAspectRatio>? = null
    private var overlayColor: Int = Color.WHITE
    private var strokeColor: Int = Color.WHITE
    /**
     * Set to a resource default in init when the attribute is absent.
     */
    private var strokeWidth: Float = -1f
    /**
     * -1 means unset; the fixed size is only used when both width and height are greater than 0.
     */
    private var fixedFinderWidth: Int = -1
    private var fixedFinderHeight: Int = -1
    /**
     * Volatile because handleDetectionResult checks isRunning before posting, while
     * animatePaddingChanges replaces the whole set.
     */
    @Volatile
    private var finderAnimation: AnimatorSet = AnimatorSet()
    /**
     * True from the moment a padding animation is posted until the posted block has run, so at
     * most one adjustment waits in the message queue.
     */
    private val finderAdjustmentPending = AtomicBoolean(false)
    private var initialPreviewMode = CameraPreviewMode.FILL_IN
    private var cornerRadius: Float = 0f
    private var minFinderPadding: Int = 0

    init {
        if (context != null) {
            // Custom inflated attrs.
            val a = context.theme.obtainStyledAttributes(
                attr,
                R.styleable.FinderOverlayView,
                0, 0
            )

            try {
                overlayColor =
                    a.getColor(R.styleable.FinderOverlayView_overlay_color, Color.WHITE).takeIf { it != Color.WHITE }
                        ?: ContextCompat.getColor(context, R.color.default_finder_overlay_color)

                strokeColor = a.getColor(R.styleable.FinderOverlayView_overlay_stroke_color, Color.WHITE)
                    .takeIf { it != Color.WHITE }
                    ?: ContextCompat.getColor(context, R.color.default_finder_overlay_stroke_color)

                strokeWidth = a.getDimensionPixelSize(R.styleable.FinderOverlayView_stroke_width, -1)
                    .takeIf { it != -1 }?.toFloat()
                    ?: resources.getDimensionPixelSize(R.dimen.default_finder_stroke_width).toFloat()

                cornerRadius = a.getDimensionPixelSize(R.styleable.FinderOverlayView_corner_radius, -1)
                    .takeIf { it != -1 }?.toFloat()
                    ?: resources.getDimensionPixelSize(R.dimen.default_finder_corner_radius).toFloat()

                minFinderPadding = a.getDimensionPixelSize(R.styleable.FinderOverlayView_min_padding, -1)
                    .takeIf { it != -1 }
                    ?: resources.getDimensionPixelSize(R.dimen.default_min_finder_padding)

                // With no attribute, the fixed sizes keep the field's -1, so fixed sizing stays
                // off.
                fixedFinderWidth = a.getDimensionPixelSize(R.styleable.FinderOverlayView_fixed_width, -1)
                    .takeIf { it != -1 }
                    ?: fixedFinderWidth

                fixedFinderHeight = a.getDimensionPixelSize(R.styleable.FinderOverlayView_fixed_height, -1)
                    .takeIf { it != -1 }
                    ?: fixedFinderHeight
            } finally {
                // Recycled in finally so the typed array is returned even if a lookup throws.
                a.recycle()
            }

            // CHANGING makes layout changes that are not caused by adding or removing children
            // animate, such as child bounds moving when the padding changes.
            val layoutTransition = LayoutTransition()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            }

            this.layoutTransition = layoutTransition
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the overlay bitmap covers them outside the window.
        super.dispatchDraw(canvas)

        // The overlay bitmap is cached and rebuilt lazily after onLayout or a style setter drops
        // it, so it is redrawn only when one of those has happened since the last build.
        if (bitmap == null) {
            createWindowFrame()
        }

        // bitmap is non-null here because createWindowFrame assigns it just above when it was
        // missing.
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)
    }

    /**
     * Builds the overlay at the full view size: fills it with overlayColor, clears a rounded rect
     * inset by the padding plus half the stroke, then strokes that same rect. The half-stroke
     * inset puts the stroke's outer edge on the padding line; for example, padding 40 and stroke 4
     * place the rect edge at 42, so the stroke covers 40 to 44.
     */
    private fun createWindowFrame() {
        // get the padding of the border
        // that'll be the distance in pixels from the edges of this view
        // the finder will be drawn at
        val halfStroke = strokeWidth / 2
        val totalPaddingLeft = paddingLeft + halfStroke
        val totalPaddingRight = paddingRight + halfStroke
        val totalPaddingTop = paddingTop + halfStroke
        val totalPaddingBottom = paddingBottom + halfStroke

        bitmap = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888
        )
        val osCanvas = Canvas(bitmap!!)
        val outerRectangle = RectF(0f, 0f, width.toFloat(), height.toFloat())

        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outerPaint.color = overlayColor
        osCanvas.drawRect(outerRectangle, outerPaint)

        // punch the hole:
        outerPaint.color = Color.TRANSPARENT
        // With SRC_OUT the result is the source scaled by one minus the destination alpha; because
        // the source is fully transparent, every pixel the round rect covers becomes transparent,
        // which cuts the window.
        outerPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

        // create the punch hole rectangle
        // it will be the size of this view,
        // minus the padding at the edges

        val innerRect = RectF(
            totalPaddingLeft,
            totalPaddingTop,
            width - totalPaddingRight,
            height - totalPaddingBottom
        )
        // punch it
        osCanvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, outerPaint)

        // The stroke uses the default mode, so it paints over both the overlay and the edge of the
        // cut window.
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeWidth = strokeWidth

        val strokeRect = RectF(
            totalPaddingLeft,
            totalPaddingTop,
            width - totalPaddingRight,
            height - totalPaddingBottom
        )
        osCanvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A layout pass can change the size or padding, and both shape the overlay, so the cache
        // is dropped and rebuilt at the next draw.
        bitmap = null
    }

    /**
     * Sets the overlay color for the view.
     *
     * @param overlayColor
     */
    fun setOverlayColor(overlayColor: Int) {
        this.overlayColor = overlayColor
        bitmap = null
        invalidate()
    }

    /**
     * Sets the stroke color for the view.
     *
     * @param strokeColor
     */
    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        bitmap = null
        invalidate()
    }

    /**
     * Sets the stroke width for the view.
     *
     * @param strokeWidth
     */
    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
        bitmap = null
        invalidate()
    }

    /**
     * Sets the fixed width for the finder view.
     * 
     * @param fixedFinderWidth
     */
    fun setFixedFinderWidth(fixedFinderWidth: Int) {
        // Does not clear the bitmap or recompute the padding; the fixed size is applied the next
        // time setInitialFinderViewSize runs, and from then on handleDetectionResult stops
        // adjusting.
        this.fixedFinderWidth = fixedFinderWidth
        invalidate()
    }

    /**
     * Sets the fixed height for the finder view.
     *
     * @param fixedFinderHeight
     */
    fun setFixedFinderHeight(fixedFinderHeight: Int) {
        this.fixedFinderHeight = fixedFinderHeight
        invalidate()
    }

    fun setRequiredAspectRatios(requiredAspectRatios: List<PageAspectRatio>) {
        this.requiredPageAspectRatios = requiredAspectRatios

        // Posted so the sizing runs after pending layout and uses current measured sizes.
        post {
            setInitialFinderViewSize()
        }
    }

    override fun setCameraParameters(previewWidth: Int, previewHeight: Int, cameraPreviewMode: CameraPreviewMode) {
        this.initialPreviewWidth = previewWidth
        this.initialPreviewHeight = previewHeight
        this.initialPreviewMode = cameraPreviewMode

        post {
            setInitialFinderViewSize()
        }
    }

    /**
     * Worked example in FILL_IN: a 1080x1920 view with minFinderPadding 40 gives an available
     * finder area of 1000x1840, ratio 0.543. A page ratio of 0.707 is not smaller, so left and
     * right padding are 40 and top and bottom padding are (1920 - 1000 / 0.707) / 2 = 252, leaving
     * a 1000x1416 window.
     */
    private fun setInitialFinderViewSize() {
        val paddingLeftAndRight: Int
        val paddingTopAndBottom: Int
        // The view has fixed finder width and height
        if (fixedFinderWidth > 0 && fixedFinderHeight > 0) {
            paddingTopAndBottom = (measuredHeight - fixedFinderHeight) / 2
            paddingLeftAndRight = (measuredWidth - fixedFinderWidth) / 2
            // The view has default behaviour
        } else {
            // Depending on the preview mode calculate needed real width and height
            val needWidth: Int
            val needHeight: Int
            // FIT_IN sizes the window inside the letterboxed preview area. Example: a 1080x1920
            // view (0.5625) with a 3:4 preview (0.75) gives a 1080x1440 area, and the (1920 -
            // 1440) / 2 = 240 offset is added to the top and bottom padding below.
            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                val previewRatio =
                    if (initialPreviewWidth != 0 && initialPreviewHeight != 0) initialPreviewWidth.toDouble() / initialPreviewHeight.toDouble()
                    else measuredWidth.toDouble() / measuredHeight.toDouble()
                val viewRatio = measuredWidth.toDouble() / measuredHeight.toDouble()
                needWidth = if (viewRatio < previewRatio) measuredWidth else (measuredHeight * previewRatio).toInt()
                needHeight = if (viewRatio < previewRatio) (measuredWidth / previewRatio).toInt() else measuredHeight
            } else {
                needWidth = measuredWidth
                needHeight = measuredHeight
            }

            // Get finder min available width and height depending on needed real width and height
            val finderWidth =
                (needWidth - minFinderPadding * 2).toDouble()
            val finderHeight =
                (needHeight - minFinderPadding * 2).toDouble()
            val finderRatio = finderWidth / finderHeight

            // If page AR is not set yet we will set correct finder size depending to needed preview mode
            // otherwise we will use first page AR from the list
            val pageRatio =
                requiredPageAspectRatios?.takeIf { it.isNotEmpty() }?.let {
                    it[0].width / it[0].height
                } ?: finderRatio

            // A page narrower than the available area keeps the full finder height and centers a
            // width of finderHeight * pageRatio; otherwise it keeps the full width and centers a
            // height of finderWidth / pageRatio.
            if (pageRatio < finderRatio) {
                paddingTopAndBottom =
                    (measuredHeight - needHeight) / 2 + minFinderPadding
                paddingLeftAndRight =
                    (measuredWidth - needWidth) / 2 + ((needWidth - finderHeight * pageRatio) / 2).toInt()
            } else {
                paddingTopAndBottom =
                    (measuredHeight - needHeight) / 2 + ((needHeight - finderWidth / pageRatio) / 2).toInt()
                paddingLeftAndRight =
                    (measuredWidth - needWidth) / 2 + minFinderPadding
            }
        }

        setPadding(
            paddingLeftAndRight,
            paddingTopAndBottom,
            paddingLeftAndRight,
            paddingTopAndBottom
        )
        // The description view is moved with the top and bottom padding so it follows the window's
        // top edge.
        adjustDescriptionPosition(paddingTopAndBottom)
        invalidate()
    }

    /**
     * Looks up finder_description among the parent's descendants and does nothing if there is no
     * parent or no such view. It computes the padding minus the view's measured height, subtracts
     * the current top margin, and writes the difference into the bottom margin, keeping the other
     * margins. Reassigning layoutParams makes the view lay out again.
     */
    private fun adjustDescriptionPosition(paddingTopAndBottom: Int) {
        val parent = parent as ViewGroup?
        parent?.let {
            val descriptionView = it.findViewById<View>(R.id.finder_description)
            descriptionView?.let {
                val topMargin = paddingTopAndBottom - descriptionView.measuredHeight
                val currentTopMargin = (descriptionView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val newMargins = topMargin - currentTopMargin
                with(descriptionView.layoutParams as ViewGroup.MarginLayoutParams) {
                    this.setMargins(this.leftMargin, this.topMargin, this.rightMargin, newMargins)
                    descriptionView.layoutParams = this
                }
                descriptionView.invalidate()
            }
        }
    }

    /**
     * A null frame is ignored, and the result is false in every case.
     */
    override fun handleResult(detectedFrame: ContourDetectorFrameHandler.DetectedFrame?): Boolean {
        detectedFrame?.let {
            val requiredAspectRatios = it.requiredPageAspectRatios
            val detectionResult = it.detectionResult
            val frameWidth = it.frameWidth
            val frameHeight = it.frameHeight
            val frameOrientation = it.frameOrientation
            val polygon = it.polygon

            handleDetectionResult(
                requiredAspectRatios,
                detectionResult,
                frameWidth,
                frameHeight,
                frameOrientation,
                polygon
            )
        }

        return false
    }

    /**
     * Checks run in order: a fixed finder size turns adjustment off, a non-empty incoming ratio
     * list is stored, and the frame is then dropped if there are no ratios or if an adjustment is
     * already queued or animating. Frames that arrive during an animation are discarded rather
     * than queued.
     */
    protected fun handleDetectionResult(
        requiredAspectRatios: List<PageAspectRatio>,
        detectionResult: DetectionResult,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        polygon: List<PointF>
    ) {
        if (fixedFinderWidth > 0 && fixedFinderHeight > 0) {
            return
        }

        if (!requiredAspectRatios.isEmpty()) {
            requiredPageAspectRatios = requiredAspectRatios
        }

        if (requiredPageAspectRatios.isNullOrEmpty() || finderAdjustmentPending.get() || finderAnimation.isRunning) {
            return
        }

        // Only results in the OK family with at least one polygon point resize the window; other
        // results leave the current window in place.
        if (polygon.size > 0 && (detectionResult === DetectionResult.OK ||
                    detectionResult === DetectionResult.OK_BUT_BAD_ANGLES ||
                    detectionResult === DetectionResult.OK_BUT_BAD_ASPECT_RATIO ||
                    detectionResult === DetectionResult.OK_BUT_TOO_SMALL ||
                    detectionResult === DetectionResult.OK_OFF_CENTER)
        ) {
            val needWidth: Int
            val needHeight: Int
            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                // An orientation of 90 or 270 swaps the frame sides so the ratio matches the
                // displayed orientation; for example, a 1920x1080 frame at 90 gives 1080 / 1920 =
                // 0.5625.
                val frameSize =
                    if (frameOrientation % 180 == 0) frameWidth.toDouble() else frameHeight.toDouble()
                val frameSize2 =
                    if (frameOrientation % 180 == 0) frameHeight.toDouble() else frameWidth.toDouble()
                val previewRatio = frameSize / frameSize2
                val viewRatio = measuredWidth.toDouble() / measuredHeight.toDouble()
                needWidth = if (viewRatio < previewRatio) measuredWidth else (measuredHeight * previewRatio).toInt()
                needHeight = if (viewRatio < previewRatio) (measuredWidth / previewRatio).toInt() else measuredHeight
            } else {
                needWidth = measuredWidth
                needHeight = measuredHeight
            }
            val finderWidth = (needWidth - minFinderPadding * 2).toDouble()
            val finderHeight = (needHeight - minFinderPadding * 2).toDouble()
            val finderRatio = finderWidth / finderHeight
            val polygonRatio = PolygonHelper.approximatePolygonAspectRatio(
                polygon,
                frameWidth,
                frameHeight,
                frameOrientation
            )
            // Picks the required ratio nearest the polygon's ratio; for a polygon ratio of 0.72
            // with candidates 0.707 and 1.0, 0.707 wins.
            val aspectRatio: PageAspectRatio? = requiredPageAspectRatios?.let {
                it.minByOrNull { it2 ->
                    Math.abs(polygonRatio - it2.width / it2.height)
                }
            }
            val pageRatio = aspectRatio?.let {
                it.width / it.height
            } ?: finderRatio
            val paddingLeftAndRight: Int
            val paddingTopAndBottom: Int
            // Same centering rule as setInitialFinderViewSize, applied to the matched page ratio.
            if (pageRatio < finderRatio) {
                paddingTopAndBottom =
                    (measuredHeight - needHeight) / 2 + minFinderPadding
                paddingLeftAndRight =
                    (measuredWidth - needWidth) / 2 + ((needWidth - finderHeight * pageRatio) / 2).toInt()
            } else {
                paddingTopAndBottom =
                    (measuredHeight - needHeight) / 2 + ((needHeight - finderWidth / pageRatio) / 2).toInt()
                paddingLeftAndRight =
                    (measuredWidth - needWidth) / 2 + minFinderPadding
            }
            // compareAndSet lets only one caller post an adjustment until the posted block clears
            // the flag.
            if (finderAdjustmentPending.compareAndSet(false, true)) {
                post {
                    try {
                        animatePaddingChanges(paddingLeftAndRight, paddingTopAndBottom)
                    } finally {
                        // Cleared in finally so a throwing animation setup does not leave all
                        // later frames blocked.
                        finderAdjustmentPending.set(false)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when all four sides already match the target. Otherwise each side gets its own
     * animator whose listener sets that side and reads the other three from the current padding,
     * so the four run together without overwriting each other. setPadding requests a layout when a
     * value changes, and onLayout then drops the cached bitmap, so the window is redrawn at each
     * animated step.
     */
    private fun animatePaddingChanges(paddingLeftAndRight: Int, paddingTopAndBottom: Int) {
        if (paddingRight != paddingLeftAndRight || paddingLeft != paddingLeftAndRight
            || paddingTop != paddingTopAndBottom || paddingBottom != paddingTopAndBottom
        ) {
            val rightAnimator = ValueAnimator.ofInt(paddingRight, paddingLeftAndRight)
            rightAnimator.addUpdateListener { valueAnimator ->
                setPadding(
                    paddingLeft,
                    paddingTop,
                    valueAnimator.animatedValue as Int,
                    paddingBottom
                )
            }
            val leftAnimator = ValueAnimator.ofInt(paddingLeft, paddingLeftAndRight)
            leftAnimator.addUpdateListener { valueAnimator ->
                setPadding(
                    valueAnimator.animatedValue as Int,
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
            }
            val topAnimator = ValueAnimator.ofInt(paddingTop, paddingTopAndBottom)
            topAnimator.addUpdateListener { valueAnimator ->
                setPadding(
                    paddingLeft,
                    valueAnimator.animatedValue as Int,
                    paddingRight,
                    paddingBottom
                )
            }
            val bottomAnimator = ValueAnimator.ofInt(paddingBottom, paddingTopAndBottom)
            bottomAnimator.addUpdateListener { valueAnimator ->
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    valueAnimator.animatedValue as Int
                )
                // Only the bottom animator moves the description view and invalidates, once per
                // frame, because top and bottom share the same target value.
                adjustDescriptionPosition(valueAnimator.animatedValue as Int)
                invalidate()
            }

            finderAnimation.let {
                // Ending first jumps any previous animators to their final values and runs their
                // listeners before the set is replaced; the new animators already captured their
                // start values above.
                it.end()
                it.cancel()
            }
            finderAnimation = AnimatorSet().apply {
                playTogether(
                    rightAnimator,
                    leftAnimator,
                    topAnimator,
                    bottomAnimator
                )
                // Set on the AnimatorSet, so all four child animators run for 200 ms.
                duration = 200
                start()
            }
        }
    }

    override fun isInEditMode() = true
}
