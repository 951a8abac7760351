/*
 * Copy helpers that each replace exactly one filter of originalPicture, keeping id,
 * modifiedPicture and the other two filters.
 */
package com.dorrero.develop.scanbotlibrary.entity

import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilter
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilterType
import com.dorrero.develop.scanbotlibrary.filter.crop.CropFilter
import com.dorrero.develop.scanbotlibrary.filter.rotate.RotateFilter

fun GalleroPicture.makeCopy(contour: SelectedContour) = copy(
    originalPicture = originalPicture.copy(
        cropFilter = CropFilter(
            contour = contour
        )
    )
)

fun GalleroPicture.makeCopy(colorFilterType: ColorFilterType) = copy(
    originalPicture = originalPicture.copy(
        colorFilter = ColorFilter(
            colorFilterType = colorFilterType
        )
    )
)

/**
 * The new degrees replace the old filter instead of adding to it: makeCopy(90f) followed by
 * makeCopy(180f) leaves a 180-degree rotation.
 */
fun GalleroPicture.makeCopy(rotateDegrees: Float) = copy(
    originalPicture = originalPicture.copy(
        rotateFilter = RotateFilter(
            degrees = rotateDegrees
        )
    )
)
