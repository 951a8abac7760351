package io.gallero.sdk.core.contourdetector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF

import io.gallero.sdk.dispose.Disposable
import io.gallero.sdk.dispose.Disposer

import java.io.IOException

/**
 * Wraps a native detector handle. dispose passes the handle to dtor through the disposer, and the
 * polygon, score and line getters report on the last detect call on this instance.
 */
class ContourDetector(modelPath: String?) : Disposable {
    enum class Type {
        EDGE_BASED,
        ML_BASED
    }

    /**
     * A null model path is passed to native code as an empty string, because the native ctor takes
     * a non-null String.
     */
    private val ptr: Long = ctor(modelPath ?: "")

    private val disposer = Disposer(this, ContourDetectorDisposer(ptr))

    init {
        // A zero handle means native creation failed. check then throws IllegalStateException.
        check(ptr != 0L) { "Failed to create native resources." }
    }

    /**
     * Runs detection on a given camera frame.
     *
     * @param nv21         YUV data in NV21 format.
     * @return detection result, that indicates if a page has been found and the corners of the found trapezoid.
     */
    fun detect(nv21: ByteArray, imageWidth: Int, imageHeight: Int): DetectionResult {
        // NV21 holds width*height luma bytes plus half that again for chroma. For example, 640x480
        // needs 460800 bytes.
        return detectNV21(ptr, nv21, imageWidth, imageHeight)
    }

    /**
     * Runs detection on given encoded image data.
     *
     * @param data encoded data
     * @return detection result that indicates if a page has been found and the corners of the found trapezoid.
     */
    fun detect(data: ByteArray): DetectionResult {
        val bitmap = createBitmapFromEncodedData(data)
        val result = detect(ptr, bitmap)
        // The bitmap was created here and is never returned, so its pixels are freed right after
        // detection.
        bitmap.recycle()
        return result
    }

    /**
     * Runs detection on a given image file.
     *
     * @param fileName CAN'T be null
     * @return detection result that indicates if a page has been found and the corners of the found trapezoid.
     */
    @Throws(IOException::class)
    fun detect(fileName: String): DetectionResult {
        val bitmap = createBitmapFromEncodedFile(fileName)
        val result = detect(ptr, bitmap)
        bitmap.recycle()
        return result
    }

    /**
     * Runs detection on a given bitmap.
     *
     * @return detection result that indicates if a page has been found and the corners of the found trapezoid.
     */
    fun detect(bitmap: Bitmap): DetectionResult {
        // The caller's bitmap is not recycled. The caller keeps ownership of it.
        return detect(ptr, bitmap)
    }

    /**
     * Last detected polygon's corners if any.
     *
     * @return List of Points.
     */
    fun getPolygon(): List<Point> {
        return getPolygon(ptr)
    }

    /**
     * Last detected polygonF's corners if any.
     *
     * @return List of PointFs.
     */
    fun getPolygonF(): List<PointF> {
        return getPolygonF(ptr)
    }

    /**
     * The detection score of the last detected polygonF.
     */
    fun getDetectionScore(): Double {
        return getDetectionScore(ptr)
    }

    /**
     * The vertical lines found during last detection.
     *
     * @return List of Line2Ds.
     */
    fun getVerticalLines(): List<Line2D> {
        return getVerticalLines(ptr)
    }

    /**
     * The horizontal lines found during last detection.
     *
     * @return List of Line2Ds.
     */
    fun getHorizontalLines(): List<Line2D> {
        return getHorizontalLines(ptr)
    }

    /**
     * Defines minimum scoring value for a detections angles to be considered valid.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        setAcceptedAngleScore(ptr, acceptedAngleScore)
    }

    /**
     * Defines minimum scoring value for a detections relative size to be considered valid.
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        setAcceptedSizeScore(ptr, acceptedSizeScore)
    }

    /**
     * Defines required page aspect ratios of valid detections for this instance the ContourDetector.
     */
    fun setRequiredAspectRatios(requiredPageAspectRatios: List<PageAspectRatio>) {
        setRequiredAspectRatios(ptr, requiredPageAspectRatios)
    }

    /**
     * Sets the region of interest as offset, width and height of the given rect.
     */
    fun setRectOfInterest(rectOfInterest: RectF) {
        // Converts edges to offset and size. For example, left 0.1, top 0.2, right 0.9, bottom 0.7
        // becomes 0.1, 0.2, 0.8, 0.5.
        setRectOfInterest(ptr, rectOfInterest.left.toDouble(), rectOfInterest.top.toDouble(), rectOfInterest.width().toDouble(), rectOfInterest.height().toDouble())
    }

    /**
     * Removes all detected polygons from history.
     */
    fun resetPolygonHistory() {
        resetPolygonHistory(ptr)
    }

    override fun dispose() {
        disposer.dispose()
    }

    private fun ctor(modelPath: String): Long = NativeContourDetector.ctor(modelPath)

    private fun detect(ptr: Long, image: Bitmap): DetectionResult = NativeContourDetector.detect(ptr, image)

    private fun detectNV21(ptr: Long, data: ByteArray, width: Int, height: Int): DetectionResult = NativeContourDetector.detectNV21(ptr, data, width, height)

    private fun getPolygon(ptr: Long): List<Point> = NativeContourDetector.getPolygon(ptr)

    private fun getPolygonF(ptr: Long): List<PointF> = NativeContourDetector.getPolygonF(ptr)

    private fun getDetectionScore(ptr: Long): Double = NativeContourDetector.getDetectionScore(ptr)

    private fun getVerticalLines(ptr: Long): List<Line2D> = NativeContourDetector.getVerticalLines(ptr)

    private fun getHorizontalLines(ptr: Long): List<Line2D> = NativeContourDetector.getHorizontalLines(ptr)

    private fun setAcceptedAngleScore(ptr: Long, acceptedAngleScore: Double) = NativeContourDetector.setAcceptedAngleScore(ptr, acceptedAngleScore)

    private fun setAcceptedSizeScore(ptr: Long, acceptedSizeScore: Double) = NativeContourDetector.setAcceptedSizeScore(ptr, acceptedSizeScore)

    private fun setRequiredAspectRatios(ptr: Long, requiredAspectRatios: List<PageAspectRatio>) = NativeContourDetector.setRequiredAspectRatios(ptr, requiredAspectRatios)

    private fun setRectOfInterest(ptr: Long, xOffset: Double, yOffset: Double, selectedWidth: Double, selectedHeight: Double) = NativeContourDetector.setRectOfInterest(ptr, xOffset, yOffset, selectedWidth, selectedHeight)

    private fun resetPolygonHistory(ptr: Long) = NativeContourDetector.resetPolygonHistory(ptr)

    fun dtor(ptr: Long) = NativeContourDetector.dtor(ptr)

    /**
     * An inner class, so it can call this instance's external dtor. It keeps its own copy of the
     * handle.
     */
    private inner class ContourDetectorDisposer(private val ptr: Long) : Disposable {
        override fun dispose() {
            dtor(ptr)
        }
    }

    companion object {
        // document detection effective image processing filters
        const val IMAGE_FILTER_NONE = 0
        const val IMAGE_FILTER_COLOR_ENHANCED = 1
        const val IMAGE_FILTER_GRAY = 2
        const val IMAGE_FILTER_BINARIZED = 3
        const val IMAGE_FILTER_COLOR_DOCUMENT = 4

        /**
         * The numbering is not contiguous: 5 to 10 and 12 are not defined here, so don't derive
         * values by position.
         */
        const val IMAGE_FILTER_PURE_BINARIZED = 11
        const val IMAGE_FILTER_BACKGROUND_CLEAN = 13
        const val IMAGE_FILTER_BLACK_AND_WHITE = 14
        const val IMAGE_FILTER_OTSU_BINARIZATION = 15
        const val IMAGE_FILTER_DEEP_BINARIZATION = 16
        const val IMAGE_FILTER_EDGE_HIGHLIGHT = 17
        const val IMAGE_FILTER_LOW_LIGHT_BINARIZATION = 18
        const val IMAGE_FILTER_LOW_LIGHT_BINARIZATION_2 = 19

        @JvmStatic
        fun createBitmapFromEncodedData(data: ByteArray): Bitmap {
            // Decodes at 4 bytes per pixel without dithering. For example, a 1000x1000 image takes
            // 4,000,000 bytes.
            val decodeOptions = BitmapFactory.Options().apply {
                inDither = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            return BitmapFactory.decodeByteArray(data, 0, data.size, decodeOptions)
                ?: throw IllegalArgumentException("Can't decode Bitmap")
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createBitmapFromEncodedFile(fileName: String?): Bitmap {
            val decodeOptions = BitmapFactory.Options().apply {
                inDither = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            // decodeFile returns null for a missing or undecodable file. That null becomes an
            // IOException.
            return BitmapFactory.decodeFile(fileName, decodeOptions) ?: throw IOException("Can't open Bitmap")
        }
    }
}
