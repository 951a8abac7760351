/*
 * An unmodified picture carrying a crop, a color and a rotate filter, which applyFilters runs on a
 * bitmap through the given ImageProcessor.
 */
package com.dorrero.develop.scanbotlibrary.entity

import android.graphics.Bitmap

import com.dorrero.develop.scanbotlibrary.filter.GalleroFilterable
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilter
import com.dorrero.develop.scanbotlibrary.filter.crop.CropFilter
import com.dorrero.develop.scanbotlibrary.filter.rotate.RotateFilter

import io.gallero.sdk.process.ImageProcessor

data class OriginalPicture(
    override val id: Int,
    override val cropFilter: CropFilter,
    override val colorFilter: ColorFilter,
    override val rotateFilter: RotateFilter
) : IPicture, GalleroFilterable {

    /**
     * Runs crop, then rotate on the cropped bitmap, then color on the rotated one; if any step
     * returns null, the chain stops and the result is null.
     */
    override fun applyFilters(imageProcessor: ImageProcessor, bitmap: Bitmap) =
        cropFilter.apply(
            imageProcessor = imageProcessor,
            bitmap = bitmap
        )?.let {
            rotateFilter.apply(
                imageProcessor = imageProcessor,
                bitmap = it
            )
        }?.let {
            colorFilter.apply(
                imageProcessor = imageProcessor,
                bitmap = it
            )
        }
}
