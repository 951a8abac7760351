package com.dorrero.develop.scanbotlibrary.filter

import android.graphics.Bitmap
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilter
import com.dorrero.develop.scanbotlibrary.filter.crop.CropFilter
import com.dorrero.develop.scanbotlibrary.filter.rotate.RotateFilter
import io.gallero.sdk.process.ImageProcessor

/**
 * A picture with the crop, rotation and colour filter chosen for it.
 */
interface GalleroFilterable {

    val cropFilter: CropFilter

    val colorFilter: ColorFilter

    val rotateFilter: RotateFilter

    /**
     * The bitmap with the filters applied, or null when one of them could not be applied.
     */
    fun applyFilters(imageProcessor: ImageProcessor, bitmap: Bitmap): Bitmap?
}
