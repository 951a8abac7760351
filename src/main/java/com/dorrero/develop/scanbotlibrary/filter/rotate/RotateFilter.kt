/*
 * NONE-like cases skip the processor: a turn that ends where it started hands back the input
 * bitmap itself.
 */
package com.dorrero.develop.scanbotlibrary.filter.rotate

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation
import kotlin.math.roundToInt

/**
 * Turns the picture clockwise by the given degrees.
 */
data class RotateFilter(val degrees: Float) {

    /**
     * 720 or 0 degrees return the bitmap unchanged. Any other value is rounded, so 89.6 becomes a
     * RotateOperation of 90.
     */
    fun apply(imageProcessor: ImageProcessor, bitmap: Bitmap): Bitmap? =
        if (degrees % 360f == 0f) bitmap
        else imageProcessor.processBitmap(bitmap, RotateOperation(degrees.roundToInt()))
}
