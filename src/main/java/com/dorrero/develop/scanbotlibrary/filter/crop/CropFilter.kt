package com.dorrero.develop.scanbotlibrary.filter.crop

import android.graphics.Bitmap
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor

/**
 * Cuts the picture to the selected contour; without a four-cornered contour the picture stays whole.
 */
data class CropFilter(val contour: SelectedContour?) {

    fun apply(imageProcessor: ImageProcessor, bitmap: Bitmap): Bitmap? {
        val polygon = contour?.polygon
        return if (polygon == null || polygon.size != 4) bitmap
        else imageProcessor.processBitmap(bitmap, CropOperation(polygon))
    }
}
