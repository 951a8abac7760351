/*
 * Extends the library camera view with touch-to-focus, a timed return to continuous focus, and
 * delivery of preview frames to registered handlers. A tap sets a rectangle in view pixels, which
 * is drawn over the preview and turned into focus and metering areas. autoFocus also posts a
 * timeout that switches the camera back to continuous focus. The focus result in onAutoFocus
 * colors the rectangle and records the time. startPreviewSync resets focus state, applies picture
 * settings, registers one preview buffer and configures the finder overlay. Each frame then passes
 * through a single-thread executor to the handlers and back to the camera unless a handler claims
 * it.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.commonsware.cwac.camera.DeviceProfile
import com.commonsware.cwac.camera.PictureTransaction
import io.gallero.sdk.base.R
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.snap.Utils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

/**
 * Preview operations are gated by cameraAvailable, which is true only between onResume and
 * onPause.
 */
class CameraView(context: Context) : com.commonsware.cwac.camera.CameraView(context) {

    /**
     * Assigned in onCameraOpen and read only by setShutterSound; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var camera: Camera
    /**
     * True from the start of autoFocus until onAutoFocus or cancelAutoFocus runs. While it is
     * true, isAutoFocusAvailable returns false, so taps and repeated autoFocus calls fall through.
     */
    private var isAutoFocusing: Boolean = false
    /**
     * Square in view pixels around the last tap, or null after startPreviewSync. When set, it
     * takes priority when building focus areas and is drawn by dispatchDraw.
     */
    private var touchRect: Rect? = null
    /**
     * Time of the last successful autofocus, or 0 after a failure. For example, after a success at
     * t=10000 ms, a call at t=12000 ms is 2000 ms later, under the 3000 ms limit, so autoFocus is
     * skipped.
     */
    private var lastFocusedTime: Long = 0L
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view; it
     * carries only the autofocus timeout.
     */
    private val autoFocusHandler = Handler()
    /**
     * Points are treated as fractions of the view (0..1) when areas derives a focus rectangle from
     * them.
     */
    private var polygon: List<PointF> = emptyList()
    private var autoFocusOnTouch: Boolean = true
    /**
     * White means a tap is waiting for its focus result. Green or red shows the result, and alpha
     * 0 hides the box.
     */
    private val touchFocusPaint: Paint = Paint()
    /**
     * Null-object defaults let callers pass null without null checks at each call site.
     */
    private var autofocusCallback: AutofocusCallback = AutofocusCallback.NULL
    private var cameraOpenCallback: CameraOpenCallback = CameraOpenCallback.NULL

    // the previewBuffer should never be null
    private val previewBuffer = PreviewBufferImpl()
    private var cameraAvailable = false
    internal val logger: Logger = LoggerProvider.getLogger()

    /**
     * Both thresholds are copied unchanged into every Frame given to handlers.
     */
    internal val finderInnerThresholdPx: Int
    internal val finderOuterThresholdPx: Int

    /**
     * The same runnable is posted both to autoFocusHandler (the autofocus timeout) and to the
     * view's own queue (the delayed switch after startPreviewSync), so both queues must be cleared
     * to cancel it.
     */
    private val cancelAutoFocusAndStartContinuousRunnable = Runnable { continuousFocus() }

    init {
        touchFocusPaint.color = resources.getColor(android.R.color.white)
        touchFocusPaint.style = Paint.Style.STROKE
        touchFocusPaint.strokeWidth = resources.getDimension(R.dimen.touch_focus_polygon_width)
        touchFocusPaint.isAntiAlias = true
        finderInnerThresholdPx = context.resources.getDimensionPixelSize(R.dimen.default_finder_inner_threshold)
        finderOuterThresholdPx = context.resources.getDimensionPixelSize(R.dimen.default_finder_outer_threshold)
    }

    /**
     * The superclass handles the camera first, then the reference is stored, and only then is the
     * open callback told.
     */
    @Throws(RuntimeException::class)
    override fun onCameraOpen(camera: Camera) {
        logger.logMethod()
        super.onCameraOpen(camera)
        this.camera = camera
        cameraOpenCallback.onCameraOpened()
    }


    override fun autoFocus() {
        logger.logMethod()
        // Runs only when the last success is at least DELAY_REFOCUSING_NEEDED_MS old and no focus
        // run is pending; otherwise it reports completion at once so callers waiting on the
        // callback are not left hanging.
        if (System.currentTimeMillis() - lastFocusedTime >= DELAY_REFOCUSING_NEEDED_MS && isAutoFocusAvailable()) {
            // The timeout is posted before touching the parameters. If setting them throws,
            // isAutoFocusing stays true, but the runnable still calls continuousFocus after 5000
            // ms, which clears the flag.
            autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
            autoFocusHandler.postDelayed(
                cancelAutoFocusAndStartContinuousRunnable,
                AUTO_FOCUS_TIMEOUT_MS.toLong()
            )
            isAutoFocusing = true
            try {
                val parameters = cameraParameters
                Utils.enableAutoFocus(
                    parameters
                )
                // The areas come from touchRect if set, else the polygon, else a centered default.
                applyFocusAndMeteringArea(parameters)
                cameraParameters = parameters
                super.autoFocus()
            } catch (e: RuntimeException) {
                logger.logException(e)
            }

        } else {
            // Completion is reported even though no focus ran.
            autofocusCallback.onAutoFocusCompleted()
        }
    }

    /**
     * A pending white tap box is turned red or hidden via updateTouchRect(false). The flag is
     * cleared and the timeout dropped so the runnable does not fire again.
     */
    override fun cancelAutoFocus() {
        logger.logMethod()
        super.cancelAutoFocus()
        updateTouchRect(false)
        isAutoFocusing = false
        autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
    }

    /**
     * Adds this class's pending-run flag to the library check, so a second tap cannot start
     * focusing while one is in flight.
     */
    override fun isAutoFocusAvailable(): Boolean {
        logger.logMethod()
        return super.isAutoFocusAvailable() && !isAutoFocusing
    }

    fun setAutofocusCallback(autofocusCallback: AutofocusCallback?) {
        logger.logMethod()
        this.autofocusCallback = autofocusCallback ?: AutofocusCallback.NULL
    }

    fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback?) {
        logger.logMethod()
        this.cameraOpenCallback = cameraOpenCallback ?: CameraOpenCallback.NULL
    }

    /**
     * The same single area is used for both focus and metering, each set only if the parameters
     * report support for at least one area.
     */
    private fun applyFocusAndMeteringArea(params: Camera.Parameters) {
        if (params.maxNumFocusAreas > 0) {
            params.focusAreas = areas
        }
        if (params.maxNumMeteringAreas > 0) {
            params.meteringAreas = areas
        }
    }

    /**
     * Camera.Area coordinates span -1000..1000 on both axes with (0,0) at the frame center. A tap
     * at x=500 in a 1000 px wide view gives touchRect 425..575, fractions 0.425..0.575, and area x
     * -150..150.
     */
    private val areas: List<Camera.Area>
        get() {
            val rect: Rect
            val touchRect = touchRect
            if (touchRect != null) {
                val left = polygonCoordToAreaCoord(touchRect.left.toFloat() / width)
                val top = polygonCoordToAreaCoord(touchRect.top.toFloat() / height)
                val right = polygonCoordToAreaCoord(touchRect.right.toFloat() / width)
                val bottom = polygonCoordToAreaCoord(touchRect.bottom.toFloat() / height)
                rect = Rect(left, top, right, bottom)
            } else if (polygon.isNotEmpty()) {
                var minX = 1f
                var maxX = 0f
                var minY = 1f
                var maxY = 0f
                for (pointF in polygon) {
                    minX = Math.min(pointF.x, minX)
                    maxX = Math.max(pointF.x, maxX)
                    minY = Math.min(pointF.y, minY)
                    maxY = Math.max(pointF.y, maxY)
                }

                val halfWidth = (maxX - minX) / 2

                // Horizontal bounds come from half the polygon's width plus or minus 0.075, while
                // the vertical bounds use the polygon's full minY..maxY range.
                val left = polygonCoordToAreaCoord(halfWidth - 0.075f)
                val top = polygonCoordToAreaCoord(minY)
                val right = polygonCoordToAreaCoord(halfWidth + 0.075f)
                val bottom = polygonCoordToAreaCoord(maxY)
                rect = Rect(left, top, right, bottom)
            } else {
                // With no tap or polygon, a 150 by 150 area-unit square is centered in the frame.
                rect = Rect(
                    -DEFAULT_FOCUS_AREA_SIZE,
                    -DEFAULT_FOCUS_AREA_SIZE,
                    DEFAULT_FOCUS_AREA_SIZE,
                    DEFAULT_FOCUS_AREA_SIZE
                )
            }

            return listOf(Camera.Area(rect, AREA_WEIGHT))
        }

    /**
     * Maps a fraction to the area range by multiplying by 2000 and subtracting 1000, then clamps
     * the result. For example, 0.5 gives 0, 1.2 gives 1400 clamped to 1000, and -0.1 gives -1000.
     */
    private fun polygonCoordToAreaCoord(`val`: Float): Int {
        var retVal = (`val` * AREA_WEIGHT * 2 + MIN_AREA_COORD).roundToInt()
        if (retVal > MAX_AREA_COORD) {
            retVal = MAX_AREA_COORD
        }
        if (retVal < MIN_AREA_COORD) {
            retVal = MIN_AREA_COORD
        }
        return retVal
    }

    /**
     * Result callback for a focus run. Only a run this class started updates the box, drops the
     * timeout and reaches the superclass.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        logger.logMethod()
        if (isAutoFocusing) {
            updateTouchRect(success)
            autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
            isAutoFocusing = false
            super.onAutoFocus(success, camera)
        }
        // Updated for every result. A failure resets the time to 0 so the next autoFocus is not
        // throttled.
        lastFocusedTime = if (success) System.currentTimeMillis() else 0L

        autofocusCallback.onAutoFocusCompleted()
    }

    /**
     * Called with the focus result, or with false on cancel.
     */
    private fun updateTouchRect(success: Boolean) {
        if (touchRect != null) {
            // When the color differs from white, the box is hidden at once. Otherwise it is colored
            // by the result and hidden after DELAY_HIDE_TOUCH_FOCUS_MS.
            if (touchFocusPaint.color != Color.WHITE) {
                touchFocusPaint.alpha = 0
                invalidate()

                return
            }
            // Paint.setColor also sets alpha, so the opaque holo color makes the box visible
            // again. A later tap resets it to opaque white the same way.
            touchFocusPaint.color =
                ContextCompat.getColor(
                    context,
                    if (success) android.R.color.holo_green_light else android.R.color.holo_red_light
                )
            invalidate()
            // Before hiding, the delayed task checks that the color is still non-white, so a box
            // from a newer tap, which is white again, is not hidden.
            postDelayed({
                if (touchFocusPaint.color != Color.WHITE) {
                    touchFocusPaint.alpha = 0
                    invalidate()
                }
            }, DELAY_HIDE_TOUCH_FOCUS_MS.toLong())
        }
    }

    /**
     * Only ACTION_DOWN starts a focus, and only when tap focus is enabled and no run is pending.
     * Returning true consumes the event; any other case falls back to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && isAutoFocusAvailable()) {
            if (autoFocusOnTouch) {
                autoFocusOnTouch(event)
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Builds a 150 px square centered on the tap in view pixels. For example, a tap at (300,400)
     * gives (225,325,375,475). The box is drawn white before the focus request.
     */
    private fun autoFocusOnTouch(event: MotionEvent) {
        touchFocusPaint.color = resources.getColor(android.R.color.white)
        val x = event.x
        val y = event.y

        val touchRectLeft = x - DEFAULT_FOCUS_AREA_SIZE
        val touchRectTop = y - DEFAULT_FOCUS_AREA_SIZE
        val touchRectRight = x + DEFAULT_FOCUS_AREA_SIZE
        val touchRectBottom = y + DEFAULT_FOCUS_AREA_SIZE

        touchRect = Rect(
            touchRectLeft.toInt(),
            touchRectTop.toInt(),
            touchRectRight.toInt(),
            touchRectBottom.toInt()
        )
        invalidate()
        autoFocus()
    }

    /**
     * The box is drawn after the children so it overlays the preview.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        touchRect?.let { rect -> canvas.drawRect(rect, touchFocusPaint) }
    }

    override fun onResume() {
        logger.logMethod()
        super.onResume()
        cameraAvailable = true
    }

    /**
     * The runnable is removed from both queues it may sit in, so continuousFocus does not run
     * after pause. deleteFrame then unregisters the preview callback.
     */
    override fun onPause() {
        logger.logMethod()
        removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
        autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
        super.onPause()
        cameraAvailable = false
        previewBuffer.deleteFrame()
    }

    override fun startPreview() {
        logger.logMethod()
        // Skipped while paused or before parameters exist.
        if (cameraAvailable && cameraParameters != null) {
            super.startPreview()
        }
    }

    override fun startPreviewSync() {
        logger.logMethod()

        if (cameraAvailable) {
            // Clearing the tap and polygon makes the first focus areas the centered default.
            polygon = emptyList()
            touchRect = null
            isAutoFocusing = false

            val parameters = cameraParameters
            if (parameters != null) {
                applyAdvancedParameter(parameters)
                applyFocusAndMeteringArea(parameters)
                setCameraParametersSync(parameters)

                val previewSize = previewSize
                if (previewSize != null) {
                    // The buffer is registered before the superclass starts the preview, so the
                    // first frame has a buffer to fill.
                    previewBuffer.allocateFrame(previewSize.width, previewSize.height)
                    adjustFinderView(previewSize)
                }
                super.startPreviewSync()
            }

            // Scheduled whenever the camera is available, even when parameters were null.
            enableContinuousFocusWithDelay()
        }
    }

    private fun enableContinuousFocusWithDelay() {
        // Posted on the view's queue, which onPause clears with removeCallbacks.
        postDelayed(
            cancelAutoFocusAndStartContinuousRunnable,
            DELAY_ENABLE_CONTINUOUS_FOCUS_MS.toLong()
        );
    }

    override fun takePicture(xact: PictureTransaction) {
        logger
            .logMethod()
        super.takePicture(xact)
    }

    /**
     * Applies the host's picture size, JPEG output, and quality 100 unless the device profile
     * reports a custom ROM. The text scene mode is set only when the device lists it.
     */
    private fun applyAdvancedParameter(parameters: Camera.Parameters) {
        val cameraHost = cameraHost
        val size = cameraHost.getPictureSize(null, parameters)
        parameters.setPictureSize(size.width, size.height)
        parameters.pictureFormat = ImageFormat.JPEG
        val profile = cameraHost.deviceProfile
        if (!profile.isCustomRom) {
            parameters.jpegQuality = 100
        }
        val sceneModes = parameters.supportedSceneModes
        if (sceneModes != null) {
            if (sceneModes.contains(SAMSUNG_SCENE_MODE_TEXT)) {
                parameters.sceneMode = SAMSUNG_SCENE_MODE_TEXT
            }
        }
    }

    /**
     * Hands the preview size, rotated into display orientation, to the finder overlay found in the
     * grandparent. For example, 1920x1080 at orientation 90 becomes 1080x1920, while at 0 it stays
     * 1920x1080.
     */
    private fun adjustFinderView(previewSize: Camera.Size) {
        if (parent != null && parent.parent != null) {
            val parentParent: ViewGroup? = parent.parent as? ViewGroup
            if (parentParent != null) {
                var view: View? = parentParent.findViewById(R.id.finder_overlay)
                if (view != null) {
                    val displayOrientation = displayOrientation

                    val previewWidth: Int
                    val previewHeight: Int
                    if (displayOrientation != 0 && displayOrientation != 180) {
                        previewWidth = if (previewSize.width > previewSize.height) previewSize.height else previewSize.width
                        previewHeight = if (previewSize.width > previewSize.height) previewSize.width else previewSize.height
                    } else {
                        previewWidth = if (previewSize.width < previewSize.height) previewSize.height else previewSize.width
                        previewHeight = if (previewSize.width < previewSize.height) previewSize.width else previewSize.height
                    }

                    // Only an IFinderView overlay receives the values. The host must be this
                    // package's CameraHost, or the cast throws.
                    if (view is IFinderView) {
                        view.setCameraParameters(
                            previewWidth,
                            previewHeight,
                            (cameraHost as CameraHost).previewMode
                        )
                    }
                }
            }
        }
    }

    /**
     * Gated like startPreview, so a stop while paused is ignored.
     */
    override fun stopPreview() {
        logger.logMethod()
        if (cameraAvailable) {
            super.stopPreview()
        }
    }

    override fun onDetachedFromWindow() {
        logger.logMethod()
        super.onDetachedFromWindow()

        // Shuts the frame executor down; later frames are dropped by dispatchFrame's isShutdown
        // check.
        previewBuffer.dispose()
    }

    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        this.autoFocusOnTouch = autoFocusOnTouch
    }

    /**
     * Used both as the autofocus timeout and as the delayed step after startPreviewSync. It
     * cancels any pending run first, which clears the flag and settles the box, and then switches
     * the parameters to continuous focus.
     */
    fun continuousFocus() {
        logger.logMethod()
        cancelAutoFocus()

        try {
            val params = cameraParameters
            Utils.enableContinuousFocus(
                params
            )
            cameraParameters = params
        } catch (e: RuntimeException) {
            logger.logException(e)
        }

    }

    /**
     * Exposes only the PreviewBuffer interface; allocation and disposal stay internal.
     */
    fun getPreviewBuffer(): PreviewBuffer = previewBuffer

    /**
     * A null argument throws NullPointerException through !!, and a host that is not this
     * package's CameraHost throws ClassCastException.
     */
    fun addPictureCallback(pictureCallback: PictureCallback?) {
        logger.logMethod()
        val cameraHost = cameraHost as CameraHost
        cameraHost.addPictureCallback(pictureCallback!!)
    }

    fun removePictureCallback(pictureCallback: PictureCallback?) {
        logger.logMethod()
        val cameraHost = cameraHost as CameraHost
        cameraHost.removePictureCallback(pictureCallback!!)
    }

    /**
     * Enable or disable shutter sound, if the camera allows disabling it.
     * Uses [Camera.enableShutterSound].
     */
    fun setShutterSound(enabled: Boolean) {
        // Checks the info of camera id 0. A RuntimeException from the camera, including an
        // uninitialized camera field, is logged.
        logger.logMethod()
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info)
        if (info.canDisableShutterSound) {
            try {
                camera.enableShutterSound(enabled)
            } catch (e: RuntimeException) {
                Log.e(javaClass.simpleName, "Could not work with camera?", e)
            }

        }
    }

    /**
     * Fired after every autoFocus call, whether focus ran, was skipped, or finished.
     */
    interface AutofocusCallback {
        fun onAutoFocusCompleted()

        companion object {
            val NULL: AutofocusCallback = object : AutofocusCallback {
                override fun onAutoFocusCompleted() {
                    // No-op
                }
            }
        }
    }

    /**
     * The camera's preview callback and the public frame-handler registry. One executor thread
     * runs each frame's tasks in order: count up, each handler, then return the buffer.
     */
    private inner class PreviewBufferImpl : PreviewBuffer, Camera.PreviewCallback {
        /**
         * Guarded by its own monitor, so adding or removing a handler waits until the current
         * frame's tasks have been queued.
         */
        private val frameHandlers: MutableSet<FrameHandler> = mutableSetOf()
        private val frameDispatcher: ExecutorService =
            Executors.newSingleThreadExecutor { runnable -> Thread(runnable) }

        /**
         * Raised and lowered on the executor thread, so it counts frames the executor has reached,
         * not frames already queued.
         */
        val framesInProcessing = AtomicInteger(0)

        private var frameWidth: Int = 0
        private var frameHeight: Int = 0

        override fun addFrameHandler(frameHandler: FrameHandler) {
            this@CameraView.logger.logMethod()
            synchronized(frameHandlers) {
                frameHandlers.add(frameHandler)
            }
        }

        override fun removeFrameHandler(frameHandler: FrameHandler) {
            this@CameraView.logger.logMethod()
            synchronized(frameHandlers) {
                frameHandlers.remove(frameHandler)
            }
        }

        /**
         * Drops the previous callback before registering again. Only one buffer is added, so the
         * camera delivers the next frame only after returnFrameToCamera gives it back.
         */
        @Synchronized
        fun allocateFrame(frameWidth: Int, frameHeight: Int) {
            deleteFrame()
            this.frameWidth = frameWidth
            this.frameHeight = frameHeight

            if (isPreviewBufferSupported) {
                setPreviewCallbackSync(this@PreviewBufferImpl)
                addPreviewCallbackBufferSync(allocateFrameBuffer(frameWidth, frameHeight))
            }
        }

        /**
         * On custom-ROM profiles no callback is registered, so handlers receive no frames.
         */
        private val isPreviewBufferSupported: Boolean
            get() {
                val profile = DeviceProfile.getInstance(this@CameraView.context)
                return !profile.isCustomRom
            }

        @Synchronized
        fun deleteFrame() {
            setPreviewCallbackSync(null)
        }

        /**
         * NV21 uses 12 bits per pixel; 1920x1080 gives 1920*1080*12/8 = 3,110,400 bytes.
         */
        private fun allocateFrameBuffer(frameWidth: Int, frameHeight: Int): ByteArray =
            ByteArray(
                frameWidth *
                        frameHeight *
                        ImageFormat.getBitsPerPixel(
                            ImageFormat.NV21
                        ) / 8
            )

        fun dispose() {
            frameDispatcher.shutdown()
        }

        @Synchronized
        override fun onPreviewFrame(frame: ByteArray, camera: Camera) {
            // With a limit of 1, a frame arriving while one is still counted is logged and dropped
            // without reaching any handler.
            if (isUnderBackpressure()) {
                logger.e("Camera", "Frame rejected - too many frames in processing")
                return
            }

            synchronized(frameHandlers) { dispatchFrame(frame) }
        }

        private fun isUnderBackpressure(): Boolean {
            return this.framesInProcessing.get() >= MAX_FRAMES_IN_PROCESSING
        }

        private fun dispatchFrame(frame: ByteArray) {
            if (frameDispatcher.isShutdown) {
                return
            }

            // Queued first so the count rises before the handler tasks run.
            frameDispatcher.execute { framesInProcessing.incrementAndGet() }

            val handled = AtomicBoolean(false)
            // Width, height and orientation are copied now, so every task sees the values current
            // at dispatch time.
            val frameWidth = this.frameWidth
            val frameHeight = this.frameHeight
            val displayOrientation = displayOrientation

            val parameters = cameraParameters
            var finderRect: Rect? = null
            // Defaults to the whole frame, but becomes null when calculateVisibleRectF finds no
            // grandparent layout.
            var visibleRectF: RectF? = RectF(0f, 0f, 1f, 1f)
            if (parameters != null) {
                val previewSize = parameters.previewSize

                val previewWidth: Int
                val previewHeight: Int
                if (displayOrientation != 0 && displayOrientation != 180) {
                    previewWidth = if (previewSize.width > previewSize.height) previewSize.height else previewSize.width
                    previewHeight = if (previewSize.width > previewSize.height) previewSize.width else previewSize.height
                } else {
                    previewWidth = if (previewSize.width < previewSize.height) previewSize.height else previewSize.width
                    previewHeight = if (previewSize.width < previewSize.height) previewSize.width else previewSize.height
                }

                val previewMode = (cameraHost as CameraHost).previewMode

                val finderRectF = calculateFinderRectF(previewWidth, previewHeight, previewMode)
                visibleRectF = calculateVisibleRectF(previewWidth, previewHeight, previewMode)
                if (finderRectF != null) {
                    // Convert the relative finder rect to preview pixel coordinates
                    finderRect = Rect(
                        (finderRectF.left * previewWidth).toInt(),
                        (finderRectF.top * previewHeight).toInt(),
                        (finderRectF.right * previewWidth).toInt(),
                        (finderRectF.bottom * previewHeight).toInt()
                    )

                    if (finderRect.left < 0 ||
                        finderRect.left > previewWidth ||
                        finderRect.top < 0 ||
                        finderRect.top > previewHeight ||
                        finderRect.right < 0 ||
                        finderRect.right > previewWidth ||
                        finderRect.bottom < 0 ||
                        finderRect.bottom > previewHeight ||
                        finderRect.width() <= 0 ||
                        finderRect.height() <= 0
                    ) {
                        this@CameraView.logger.e(
                            "Camera",
                            "Finder overlay layout does not fit to the Camera preview frame."
                        )
                        // The buffer is returned here too, so the count raised above is lowered
                        // again even though no handler runs.
                        returnFrameToCamera(frame, handled)
                        return
                    }
                }
            }

            for (frameHandler in frameHandlers) {
                frameDispatcher.execute {
                    logger.logMethod()

                    // All handlers share one flag. Once a handler returns true, later handlers for
                    // this frame are skipped and the buffer is not given back to the camera.
                    if (handled.get()) {
                        return@execute
                    }

                    val result = frameHandler.handleFrame(
                        FrameHandler.Frame(
                            frame,
                            frameWidth,
                            frameHeight,
                            displayOrientation,
                            finderRect,
                            visibleRectF,
                            finderInnerThresholdPx,
                            finderOuterThresholdPx
                        )
                    )
                    handled.set(result)
                }
            }
            // Queued after every handler task on the same single thread, so it runs only once they
            // have all finished.
            returnFrameToCamera(frame, handled)
        }

        private fun returnFrameToCamera(frame: ByteArray, handled: AtomicBoolean) {
            frameDispatcher.execute {
                logger.logMethod()
                framesInProcessing.decrementAndGet()
                if (handled.get()) {
                    return@execute
                }

                addPreviewCallbackBuffer(frame)
            }
        }
    }

    /**
     * Returns the visible part of the preview as fractions of the scaled preview, based on the
     * grandparent's measured size. For example, a 1080x1920 view showing a 1080x1440 preview in
     * FILL_IN scales it to 1440x1920 and crops 180 px each side, giving (0.125,0,0.875,1).
     */
    private fun calculateVisibleRectF(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: CameraPreviewMode
    ): RectF? {
        if (parent != null && parent.parent != null) {
            val parentParent: ViewGroup? = parent.parent as? ViewGroup
            if (parentParent != null) {
                val viewWidth = parentParent.measuredWidth
                val viewHeight = parentParent.measuredHeight

                val hScale = viewHeight / previewHeight.toDouble()
                val wScale = viewWidth / previewWidth.toDouble()

                val scaledW: Int
                val scaledH: Int

                // Preview mode defines if the camera preview content
                // is scaled proportionally to the maximum possible value
                // to fill the view -> FILL_IN, or to fit into the view ->  FIT_CENTER
                if (previewMode === CameraPreviewMode.FILL_IN) {
                    if (hScale > wScale) {
                        scaledW = (previewWidth * hScale).toInt()
                        scaledH = viewHeight
                    } else {
                        scaledW = viewWidth
                        scaledH = (previewHeight * wScale).toInt()
                    }
                } else {
                    scaledW = viewWidth
                    scaledH = viewHeight
                }
                val xOffset = (scaledW - viewWidth) / 2
                val yOffset = (scaledH - viewHeight) / 2

                val left = Math.min(1f, Math.max(0f, xOffset.toFloat() / scaledW))
                val right = Math.max(0f, Math.min(1f, (scaledW - xOffset).toFloat() / scaledW))
                val top = Math.min(1f, Math.max(0f, yOffset.toFloat() / scaledH))
                val bottom = Math.max(0f, Math.min(1f, (scaledH - yOffset).toFloat() / scaledH))
                return if (previewMode === CameraPreviewMode.FILL_IN) RectF(
                    left,
                    top,
                    right,
                    bottom
                ) else RectF(0f, 0f, 1f, 1f)
            }
        }
        // Null when the view has no ViewGroup grandparent.
        return null
    }

    /**
     * Maps the overlay's content rect (padding excluded) from grandparent pixels to fractions of
     * the scaled preview. Returns null when the overlay is missing or not VISIBLE, so frames then
     * carry no finder rect.
     */
    private fun calculateFinderRectF(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: CameraPreviewMode
    ): RectF? {
        if (parent != null && parent.parent != null) {
            val parentParent: ViewGroup? = parent.parent as? ViewGroup
            if (parentParent != null) {
                val finder: View? = parentParent.findViewById(R.id.finder_overlay)
                if (finder != null && finder.visibility == View.VISIBLE) {
                    val viewWidth = parentParent.measuredWidth
                    val viewHeight = parentParent.measuredHeight

                    val rect = Rect()
                    finder.getDrawingRect(rect)
                    parentParent.offsetDescendantRectToMyCoords(finder, rect)
                    val finderRect = Rect(
                        rect.left + finder.paddingLeft,
                        rect.top + finder.paddingTop,
                        rect.right - finder.paddingRight,
                        rect.bottom - finder.paddingBottom
                    )

                    val hScale = viewHeight / previewHeight.toDouble()
                    val wScale = viewWidth / previewWidth.toDouble()

                    val scaledW: Int
                    val scaledH: Int

                    // Preview mode defines if the camera preview content
                    // is scaled proportionally to the maximum possible value
                    // to fill the view -> FILL_IN, or to fit into the view ->  FIT_CENTER
                    if ((hScale > wScale) xor (previewMode === CameraPreviewMode.FILL_IN)) {
                        scaledW = viewWidth
                        scaledH = (previewHeight * wScale).toInt()
                    } else {
                        scaledW = (previewWidth * hScale).toInt()
                        scaledH = viewHeight
                    }
                    val xOffset = (scaledW - viewWidth) / 2
                    val yOffset = (scaledH - viewHeight) / 2
                    val left =
                        Math.min(1f, Math.max(0f, (xOffset + finderRect.left).toFloat() / scaledW))
                    val right = Math.max(
                        0f,
                        Math.min(1f, (xOffset + finderRect.right).toFloat() / scaledW)
                    )
                    val top =
                        Math.min(1f, Math.max(0f, (yOffset + finderRect.top).toFloat() / scaledH))
                    val bottom = Math.max(
                        0f,
                        Math.min(1f, (yOffset + finderRect.bottom).toFloat() / scaledH)
                    )
                    return RectF(left, top, right, bottom)
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Allows one frame in processing at a time.
         */
        private const val MAX_FRAMES_IN_PROCESSING = 1

        /**
         * Serves both as the Camera.Area weight and as the half-range of area coordinates.
         */
        private const val AREA_WEIGHT = 1000

        private const val MIN_AREA_COORD = -1 * AREA_WEIGHT
        private const val MAX_AREA_COORD = AREA_WEIGHT

        /**
         * Wait, in ms, before a pending autofocus is abandoned for continuous focus.
         */
        private const val AUTO_FOCUS_TIMEOUT_MS = 5000

        private const val DELAY_REFOCUSING_NEEDED_MS = 3000

        // Wait some time before continuous focus is enabled
        private const val DELAY_ENABLE_CONTINUOUS_FOCUS_MS = 1000
        private const val DELAY_HIDE_TOUCH_FOCUS_MS = 1000

        /**
         * Half-side of the default square, used as view pixels for the tap box and as area units
         * for the centered default.
         */
        private const val DEFAULT_FOCUS_AREA_SIZE = 75

        private const val SAMSUNG_SCENE_MODE_TEXT = "text"
    }
}
