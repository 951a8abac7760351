// Stands in for the scanner SDK's native text orientation recognizer (its C++ library is not
// available): a simple estimate from the image itself. Lines of text make the brightness of the
// rows vary much more than that of the columns; when the columns vary more, the text runs
// vertically. Upright and upside-down text can't be told apart this way, nor 90 from 270 degrees.
package io.gallero.textorientation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.gallero.sdk.core.processor.NativeImageProcessor
import io.gallero.textorientation.model.TextOrientation

class TextOrientationRecognizer(private val ocrEngineDir: String) {

    fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        val gray = NativeImageProcessor.grayOf(bitmap)
        return recognize(gray, bitmap.width, bitmap.height, requestedConfidence)
    }

    fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
        try {
            return recognizeBitmap(bitmap, requestedConfidence)
        } finally {
            bitmap.recycle()
        }
    }

    private fun recognize(gray: IntArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        if (width < 8 || height < 8) {
            return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
        }
        val threshold = NativeImageProcessor.otsu(gray.asList())
        val rows = DoubleArray(height)
        val cols = DoubleArray(width)
        var ink = 0
        for (y in 0 until height) for (x in 0 until width) {
            if (gray[y * width + x] <= threshold) {
                rows[y]++
                cols[x]++
                ink++
            }
        }
        if (ink == 0) {
            return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
        }
        val rowVariation = variation(rows.map { it / width })
        val colVariation = variation(cols.map { it / height })
        val total = rowVariation + colVariation
        if (total == 0.0) {
            return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
        }
        val confidence = (kotlin.math.abs(rowVariation - colVariation) / total).toFloat()
        if (confidence < requestedConfidence) {
            return TextOrientation.TEXT_ORIENTATION_LOWCONFIDENCE
        }
        return if (rowVariation >= colVariation) TextOrientation.TEXT_ORIENTATION_NORMAL
        else TextOrientation.TEXT_ORIENTATION_ROTATED90
    }

    private fun variation(values: List<Double>): Double {
        val mean = values.average()
        return values.sumOf { (it - mean) * (it - mean) } / values.size
    }
}
