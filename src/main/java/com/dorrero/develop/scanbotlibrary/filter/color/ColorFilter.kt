/*
 * Applies one colour filter through the SDK image processor; NONE hands back the same bitmap
 * without calling the processor.
 */
package com.dorrero.develop.scanbotlibrary.filter.color

import android.graphics.Bitmap
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageProcessor

data class ColorFilter(val colorFilterType: ColorFilterType) {

    fun apply(imageProcessor: ImageProcessor, bitmap: Bitmap): Bitmap? =
        if (colorFilterType == ColorFilterType.NONE) bitmap
        else imageProcessor.processBitmap(bitmap, FilterOperation(colorFilterType.imageFilterType))
}
