// Stands in for the native document detector of the scanner SDK (its C++ library is not
// available): a simple detection on the brightness of the image. The page is taken to be the
// region brighter than Otsu's threshold; its corners are the extreme points of that region.
package io.gallero.sdk.core.contourdetector

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import io.gallero.sdk.core.processor.NativeImageProcessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sqrt

internal object NativeContourDetector {

    private class State {
        var polygon: List<PointF> = emptyList()
        var score = 0.0
        var acceptedAngleScore = 60.0
        var acceptedSizeScore = 15.0
        var aspectRatios: List<PageAspectRatio> = emptyList()
        var roi = doubleArrayOf(0.0, 0.0, 1.0, 1.0)
    }

    private val handles = AtomicLong(0)
    private val states = ConcurrentHashMap<Long, State>()

    private fun state(ptr: Long): State = states[ptr] ?: throw IllegalStateException("Detector disposed")

    fun ctor(modelPath: String): Long {
        val ptr = handles.incrementAndGet()
        states[ptr] = State()
        return ptr
    }

    fun dtor(ptr: Long) {
        states.remove(ptr)
    }

    fun detect(ptr: Long, image: Bitmap): DetectionResult =
        detectGray(state(ptr), NativeImageProcessor.grayOf(image), image.width, image.height)

    fun detectNV21(ptr: Long, data: ByteArray, width: Int, height: Int): DetectionResult {
        val gray = IntArray(width * height) { data[it].toInt() and 0xff }
        return detectGray(state(ptr), gray, width, height)
    }

    private fun detectGray(state: State, gray: IntArray, width: Int, height: Int): DetectionResult {
        state.polygon = emptyList()
        state.score = 0.0
        val roi = state.roi
        val x0 = (roi[0] * width).toInt().coerceIn(0, width - 1)
        val y0 = (roi[1] * height).toInt().coerceIn(0, height - 1)
        val x1 = ((roi[0] + roi[2]) * width).toInt().coerceIn(x0 + 1, width)
        val y1 = ((roi[1] + roi[3]) * height).toInt().coerceIn(y0 + 1, height)
        val step = max(1, max(x1 - x0, y1 - y0) / 160)
        val samples = ArrayList<Int>()
        for (y in y0 until y1 step step) for (x in x0 until x1 step step) samples.add(gray[y * width + x])
        val threshold = NativeImageProcessor.otsu(samples)
        var count = 0
        var tl: Point? = null; var tr: Point? = null; var br: Point? = null; var bl: Point? = null
        for (y in y0 until y1 step step) for (x in x0 until x1 step step) {
            if (gray[y * width + x] <= threshold) continue
            count++
            if (tl == null || x + y < tl.x + tl.y) tl = Point(x, y)
            if (br == null || x + y > br.x + br.y) br = Point(x, y)
            if (tr == null || x - y > tr.x - tr.y) tr = Point(x, y)
            if (bl == null || x - y < bl.x - bl.y) bl = Point(x, y)
        }
        val fraction = count.toDouble() / max(1, samples.size)
        if (tl == null || fraction < 0.02 || fraction > 0.98) {
            return DetectionResult.ERROR_NOTHING_DETECTED
        }
        val quad = listOf(tl, bl!!, br!!, tr!!)
        val area = abs(shoelace(quad))
        if (area < 1.0) {
            return DetectionResult.ERROR_NOTHING_DETECTED
        }
        state.polygon = quad.map { PointF(it.x.toFloat() / width, it.y.toFloat() / height) }
        val sizeScore = 100.0 * area / ((x1 - x0).toDouble() * (y1 - y0))
        val angleScore = 100.0 - maxAngleDeviation(quad) * 100.0 / 90.0
        state.score = (sizeScore + angleScore) / 2
        val quadWidth = (dist(tl, tr) + dist(bl, br)) / 2
        val quadHeight = (dist(tl, bl) + dist(tr, br)) / 2
        val cx = quad.sumOf { it.x }.toDouble() / 4
        val cy = quad.sumOf { it.y }.toDouble() / 4
        return when {
            sizeScore < state.acceptedSizeScore -> DetectionResult.OK_BUT_TOO_SMALL
            angleScore < state.acceptedAngleScore -> DetectionResult.OK_BUT_BAD_ANGLES
            state.aspectRatios.isNotEmpty() && state.aspectRatios.none { matches(it, quadWidth, quadHeight) } ->
                DetectionResult.OK_BUT_BAD_ASPECT_RATIO
            abs(cx - (x0 + x1) / 2.0) > (x1 - x0) / 4.0 || abs(cy - (y0 + y1) / 2.0) > (y1 - y0) / 4.0 ->
                DetectionResult.OK_OFF_CENTER
            else -> DetectionResult.OK
        }
    }

    private fun matches(ratio: PageAspectRatio, w: Double, h: Double): Boolean {
        if (ratio.width <= 0 || ratio.height <= 0 || h <= 0) return false
        val required = ratio.width / ratio.height
        val actual = w / h
        return abs(actual - required) / required < 0.15 || abs(1 / actual - required) / required < 0.15
    }

    private fun shoelace(p: List<Point>): Double {
        var s = 0.0
        for (i in p.indices) {
            val a = p[i]
            val b = p[(i + 1) % p.size]
            s += a.x.toDouble() * b.y - b.x.toDouble() * a.y
        }
        return s / 2
    }

    private fun dist(a: Point, b: Point): Double = hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())

    private fun maxAngleDeviation(p: List<Point>): Double {
        var worst = 0.0
        for (i in p.indices) {
            val prev = p[(i + p.size - 1) % p.size]
            val cur = p[i]
            val next = p[(i + 1) % p.size]
            val ax = (prev.x - cur.x).toDouble(); val ay = (prev.y - cur.y).toDouble()
            val bx = (next.x - cur.x).toDouble(); val by = (next.y - cur.y).toDouble()
            val len = sqrt(ax * ax + ay * ay) * sqrt(bx * bx + by * by)
            if (len == 0.0) return 90.0
            val angle = Math.toDegrees(acos(((ax * bx + ay * by) / len).coerceIn(-1.0, 1.0)))
            worst = max(worst, abs(angle - 90.0))
        }
        return worst
    }

    fun getPolygon(ptr: Long): List<Point> = state(ptr).polygon.map { Point((it.x * 1000).toInt(), (it.y * 1000).toInt()) }

    fun getPolygonF(ptr: Long): List<PointF> = state(ptr).polygon.map { PointF(it.x, it.y) }

    fun getDetectionScore(ptr: Long): Double = state(ptr).score

    /** The left and right edges of the last polygon (ordered top-left, bottom-left, bottom-right, top-right). */
    fun getVerticalLines(ptr: Long): List<Line2D> {
        val p = state(ptr).polygon
        return if (p.size == 4) listOf(Line2D(p[0], p[1]), Line2D(p[3], p[2])) else emptyList()
    }

    fun getHorizontalLines(ptr: Long): List<Line2D> {
        val p = state(ptr).polygon
        return if (p.size == 4) listOf(Line2D(p[0], p[3]), Line2D(p[1], p[2])) else emptyList()
    }

    fun setAcceptedAngleScore(ptr: Long, acceptedAngleScore: Double) {
        state(ptr).acceptedAngleScore = acceptedAngleScore
    }

    fun setAcceptedSizeScore(ptr: Long, acceptedSizeScore: Double) {
        state(ptr).acceptedSizeScore = acceptedSizeScore
    }

    fun setRequiredAspectRatios(ptr: Long, requiredAspectRatios: List<PageAspectRatio>) {
        state(ptr).aspectRatios = requiredAspectRatios.toList()
    }

    fun setRectOfInterest(ptr: Long, xOffset: Double, yOffset: Double, selectedWidth: Double, selectedHeight: Double) {
        state(ptr).roi = if (selectedWidth > 0 && selectedHeight > 0)
            doubleArrayOf(xOffset, yOffset, selectedWidth, selectedHeight) else doubleArrayOf(0.0, 0.0, 1.0, 1.0)
    }

    /** The stand-in keeps no history between frames. */
    fun resetPolygonHistory(ptr: Long) {}
}
