// Stands in for the native part of the scanner SDK's image processor (its C++ library is not
// available): the same operations (crop, rotate, resize, filter, tune), done in plain Kotlin on
// android.graphics.Bitmap pixels.
package io.gallero.sdk.core.processor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

internal object NativeImageProcessor {

    private val handles = AtomicLong(0)

    fun ctor(): Long = handles.incrementAndGet()

    fun dtor(ptr: Long) {}

    fun processImage(ptr: Long, image: Bitmap, operations: String, forceCpu: Boolean): Bitmap {
        var result = image.copy(Bitmap.Config.ARGB_8888, true)
        for (element in JsonParser.parseString(operations).asJsonArray) {
            val operation = element.asJsonObject
            val next = apply(result, operation)
            if (next !== result) {
                result.recycle()
                result = next
            }
        }
        return result
    }

    fun processNv21(ptr: Long, nv21: ByteArray, width: Int, height: Int, operations: String, forceCpu: Boolean): Bitmap {
        val bitmap = nv21ToBitmap(nv21, width, height)
        val result = processImage(ptr, bitmap, operations, forceCpu)
        bitmap.recycle()
        return result
    }

    fun processJpeg(ptr: Long, jpeg: ByteArray, operations: String, forceCpu: Boolean): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            ?: throw IllegalArgumentException("Can't decode the JPEG data")
        val result = processImage(ptr, bitmap, operations, forceCpu)
        bitmap.recycle()
        return result
    }

    private fun apply(image: Bitmap, operation: JsonObject): Bitmap =
        when (operation.get("operationType").asString) {
            "CROP" -> crop(image, points(operation.getAsJsonArray("polygon")))
            "ROTATE" -> rotate(image, operation.get("degrees").asInt)
            "RESIZE" -> resize(image, operation.get("maxSize").asInt)
            "FILTER" -> filter(image, operation.get("filterType").asInt)
            "TUNE" -> tune(image, operation.get("tuneType").asInt, operation.get("numValue").asFloat)
            else -> image
        }

    private fun points(array: JsonArray): List<PointF> =
        array.map { val p = it.asJsonArray; PointF(p[0].asFloat, p[1].asFloat) }

    /**
     * Cuts the quadrilateral (corners relative to the image size, any order) out of the image and
     * straightens it into a rectangle.
     */
    fun crop(image: Bitmap, polygon: List<PointF>): Bitmap {
        if (polygon.size != 4) {
            return image
        }
        val w = image.width.toFloat()
        val h = image.height.toFloat()
        val pts = polygon.map { PointF(it.x.coerceIn(0f, 1f) * w, it.y.coerceIn(0f, 1f) * h) }
        val tl = pts.minByOrNull { it.x + it.y }!!
        val br = pts.maxByOrNull { it.x + it.y }!!
        val tr = pts.maxByOrNull { it.x - it.y }!!
        val bl = pts.minByOrNull { it.x - it.y }!!
        val outW = max(1, ((dist(tl, tr) + dist(bl, br)) / 2).roundToInt())
        val outH = max(1, ((dist(tl, bl) + dist(tr, br)) / 2).roundToInt())
        val src = floatArrayOf(tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y)
        val dst = floatArrayOf(0f, 0f, outW.toFloat(), 0f, outW.toFloat(), outH.toFloat(), 0f, outH.toFloat())
        val matrix = Matrix()
        matrix.setPolyToPoly(src, 0, dst, 0, 4)
        val out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(image, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }

    private fun dist(a: PointF, b: PointF): Float = hypot(a.x - b.x, a.y - b.y)

    private fun rotate(image: Bitmap, degrees: Int): Bitmap {
        val d = ((degrees % 360) + 360) % 360
        if (d == 0) {
            return image
        }
        val matrix = Matrix().apply { postRotate(d.toFloat()) }
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    private fun resize(image: Bitmap, maxSize: Int): Bitmap {
        val longest = max(image.width, image.height)
        if (maxSize <= 0 || longest <= maxSize) {
            return image
        }
        val k = maxSize.toFloat() / longest
        return Bitmap.createScaledBitmap(image, max(1, (image.width * k).roundToInt()), max(1, (image.height * k).roundToInt()), true)
    }

    private fun pixels(image: Bitmap): IntArray {
        val px = IntArray(image.width * image.height)
        image.getPixels(px, 0, image.width, 0, 0, image.width, image.height)
        return px
    }

    private fun output(image: Bitmap, px: IntArray): Bitmap {
        val out = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        out.setPixels(px, 0, image.width, 0, 0, image.width, image.height)
        return out
    }

    private fun luma(c: Int): Int = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000

    private fun clamp(v: Float): Int = v.roundToInt().coerceIn(0, 255)

    /** Codes as in ImageFilterType. */
    private fun filter(image: Bitmap, code: Int): Bitmap {
        val px = pixels(image)
        when (code) {
            0 -> return image
            1 -> stretch(px, false)
            2 -> gray(px)
            4 -> { stretch(px, false); whiten(px) }
            13 -> { gray(px); stretch(px, true); whiten(px) }
            17 -> { gray(px); stretch(px, true) }
            3, 11, 14, 15, 16, 18, 19 -> { gray(px); binarize(px) }
            else -> return image
        }
        return output(image, px)
    }

    private fun gray(px: IntArray) {
        for (i in px.indices) {
            val l = luma(px[i])
            px[i] = Color.argb(Color.alpha(px[i]), l, l, l)
        }
    }

    /** Stretches the levels so that the darkest 1% become black and the brightest 1% white. */
    private fun stretch(px: IntArray, grayOnly: Boolean) {
        val hist = IntArray(256)
        px.forEach { hist[luma(it)]++ }
        val cut = px.size / 100
        var low = 0
        var acc = 0
        while (low < 255 && acc + hist[low] <= cut) { acc += hist[low]; low++ }
        var high = 255
        acc = 0
        while (high > low && acc + hist[high] <= cut) { acc += hist[high]; high-- }
        if (high <= low) return
        val k = 255f / (high - low)
        for (i in px.indices) {
            val c = px[i]
            px[i] = if (grayOnly) {
                val l = clamp((luma(c) - low) * k)
                Color.argb(Color.alpha(c), l, l, l)
            } else {
                Color.argb(Color.alpha(c), clamp((Color.red(c) - low) * k), clamp((Color.green(c) - low) * k), clamp((Color.blue(c) - low) * k))
            }
        }
    }

    /** Pushes light, paper-like pixels to white. */
    private fun whiten(px: IntArray) {
        for (i in px.indices) {
            val c = px[i]
            if (luma(c) > 200) {
                px[i] = Color.argb(Color.alpha(c), 255, 255, 255)
            }
        }
    }

    /** Black and white with Otsu's threshold over the luma histogram. */
    private fun binarize(px: IntArray) {
        val threshold = otsu(px.map { luma(it) })
        for (i in px.indices) {
            val v = if (luma(px[i]) > threshold) 255 else 0
            px[i] = Color.argb(Color.alpha(px[i]), v, v, v)
        }
    }

    fun otsu(values: List<Int>): Int {
        val hist = IntArray(256)
        values.forEach { hist[it]++ }
        val total = values.size
        var sum = 0.0
        for (t in 0..255) sum += t.toDouble() * hist[t]
        var sumB = 0.0
        var wB = 0
        var best = 0.0
        var threshold = 127
        for (t in 0..255) {
            wB += hist[t]
            if (wB == 0) continue
            val wF = total - wB
            if (wF == 0) break
            sumB += t.toDouble() * hist[t]
            val mB = sumB / wB
            val mF = (sum - sumB) / wF
            val between = wB.toDouble() * wF * (mB - mF) * (mB - mF)
            if (between > best) {
                best = between
                threshold = t
            }
        }
        return threshold
    }

    /**
     * Tunes by code as in ImageProcessor.FilterTuneType; value -1..1, 0 changes nothing.
     * Brightness and black/white points shift the levels, contrast scales around the middle grey,
     * saturation and vibrance move the colours away from or towards their grey.
     */
    private fun tune(image: Bitmap, code: Int, value: Float): Bitmap {
        if (value == 0f) return image
        val px = pixels(image)
        for (i in px.indices) {
            val c = px[i]
            var r = Color.red(c).toFloat()
            var g = Color.green(c).toFloat()
            var b = Color.blue(c).toFloat()
            when (code) {
                0, 5, 6, 13, 14, 16 -> { val d = value * 128f; r += d; g += d; b += d }
                1, 12, 15 -> { val k = 1f + value; r = 128f + (r - 128f) * k; g = 128f + (g - 128f) * k; b = 128f + (b - 128f) * k }
                2, 3, 4, 7, 17 -> { val l = luma(c).toFloat(); val k = 1f + value; r = l + (r - l) * k; g = l + (g - l) * k; b = l + (b - l) * k }
                8 -> g -= value * 64f
                9 -> { r += value * 64f; b -= value * 64f }
                10 -> if (luma(c) < 128) { val d = value * 64f; r += d; g += d; b += d }
                11 -> if (luma(c) >= 128) { val d = value * 64f; r += d; g += d; b += d }
            }
            px[i] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b))
        }
        return output(image, px)
    }

    /** NV21: a full-size luma plane followed by interleaved V/U samples for each 2x2 block. */
    fun nv21ToBitmap(nv21: ByteArray, width: Int, height: Int): Bitmap {
        val px = IntArray(width * height)
        val frame = width * height
        for (y in 0 until height) {
            val uvRow = frame + (y shr 1) * width
            for (x in 0 until width) {
                val yy = max(0, (nv21[y * width + x].toInt() and 0xff) - 16)
                val uvIndex = uvRow + (x and 1.inv())
                val v = (nv21[uvIndex].toInt() and 0xff) - 128
                val u = (nv21[uvIndex + 1].toInt() and 0xff) - 128
                val r = 1.164f * yy + 1.596f * v
                val g = 1.164f * yy - 0.813f * v - 0.391f * u
                val b = 1.164f * yy + 2.018f * u
                px[y * width + x] = Color.rgb(clamp(r), clamp(g), clamp(b))
            }
        }
        return Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888)
    }

    fun grayOf(image: Bitmap): IntArray {
        val px = pixels(image)
        for (i in px.indices) px[i] = luma(px[i])
        return px
    }
}
