// Stands in for the scanner SDK's native filter predictor (a TensorFlow Lite model run by its C++
// library, not available here): a simple choice from the colours of the picture. Pictures with
// hardly any colour get black and white when ink and paper separate clearly, else greyscale;
// coloured pictures get the colour document filter. Codes are those of ImageFilterType.
package io.gallero.filterpredictor

import android.graphics.Bitmap
import android.graphics.Color
import io.gallero.sdk.core.processor.NativeImageProcessor
import kotlin.math.max
import kotlin.math.min

class FilterPredictor(private val modelPath: String) {

    fun predict(bitmap: Bitmap): Int {
        val step = max(1, max(bitmap.width, bitmap.height) / 200)
        var saturation = 0.0
        var count = 0
        val lumas = ArrayList<Int>()
        for (y in 0 until bitmap.height step step) for (x in 0 until bitmap.width step step) {
            val c = bitmap.getPixel(x, y)
            val r = Color.red(c)
            val g = Color.green(c)
            val b = Color.blue(c)
            val hi = max(r, max(g, b))
            val lo = min(r, min(g, b))
            saturation += if (hi == 0) 0.0 else (hi - lo).toDouble() / hi
            lumas.add((r * 299 + g * 587 + b * 114) / 1000)
            count++
        }
        if (count == 0) {
            return NONE
        }
        if (saturation / count > 0.15) {
            return COLOR_DOCUMENT
        }
        val threshold = NativeImageProcessor.otsu(lumas)
        val dark = lumas.filter { it <= threshold }
        val light = lumas.filter { it > threshold }
        if (dark.isEmpty() || light.isEmpty()) {
            return GRAYSCALE
        }
        return if (light.average() - dark.average() > 100) BLACK_AND_WHITE else GRAYSCALE
    }

    private companion object {
        const val NONE = 0
        const val GRAYSCALE = 2
        const val COLOR_DOCUMENT = 4
        const val BLACK_AND_WHITE = 14
    }
}
