package com.dorrero.develop.scanbotlibrary.filter.color

import io.gallero.sdk.process.ImageFilterType

/**
 * The colour filters offered for scanned pictures, each done by an SDK image filter.
 */
enum class ColorFilterType(val imageFilterType: ImageFilterType) {
    NONE(ImageFilterType.NONE),
    COLOR_ENHANCED(ImageFilterType.COLOR_ENHANCED),
    GRAY(ImageFilterType.GRAYSCALE),
    BINARIZED(ImageFilterType.BINARIZED),
    COLOR_DOCUMENT(ImageFilterType.COLOR_DOCUMENT)
}
