/*
 * Pairs each tune with its integer code from ImageProcessor.FilterTuneType and the range it
 * accepts. getByCode turns a code back into a tune by scanning values() in declaration order. An
 * unknown code throws IllegalStateException rather than returning null. If two entries ever shared
 * a code, the earlier one would win.
 */
package io.gallero.sdk.process

import io.gallero.sdk.process.ImageProcessor.FilterTuneType

/**
 * Tunes applied on top of a filter; each value lies in minValue..maxValue, 0 leaves the image as is.
 */
enum class ImageFilterTuneType(val code: Int, val minValue: Float, val maxValue: Float) {
    /**
     * Every entry declared here spans -1f to 1f. A tune with another range states its own bounds
     * in its constructor arguments.
     */
    BRIGHTNESS(FilterTuneType.IMAGE_TUNE_BRIGHTNESS, -1f, 1f),
    CONTRAST(FilterTuneType.IMAGE_TUNE_CONTRAST, -1f, 1f),
    SATURATION_BALANCE_LOWER_OFFSET(FilterTuneType.IMAGE_TUNE_SATURATION_BALANCE_LOWER_OFFSET, -1f, 1f),
    SATURATION_BALANCE_UPPER_OFFSET(FilterTuneType.IMAGE_TUNE_SATURATION_BALANCE_UPPER_OFFSET, -1f, 1f),
    VIBRANCE(FilterTuneType.IMAGE_TUNE_VIBRANCE, -1f, 1f),
    BLACK_POINT(FilterTuneType.IMAGE_TUNE_BLACK_POINT, -1f, 1f),
    WHITE_POINT(FilterTuneType.IMAGE_TUNE_WHITE_POINT, -1f, 1f),
    SATURATION(FilterTuneType.IMAGE_TUNE_SATURATION, -1f, 1f),
    TINT(FilterTuneType.IMAGE_TUNE_TINT, -1f, 1f),
    TEMPERATURE(FilterTuneType.IMAGE_TUNE_TEMPERATURE, -1f, 1f),
    SHADOW(FilterTuneType.IMAGE_TUNE_SHADOW, -1f, 1f),
    HIGHLIGHTS(FilterTuneType.IMAGE_TUNE_HIGHLIGHTS, -1f, 1f),
    SPECIAL_CONTRAST(FilterTuneType.IMAGE_TUNE_SPECIAL_CONTRAST, -1f, 1f),
    WHITE_POINT_ZERO_BASED(FilterTuneType.IMAGE_TUNE_WHITE_POINT_ZERO_BASED, -1f, 1f),
    BLACK_POINT_ZERO_BASED(FilterTuneType.IMAGE_TUNE_BLACK_POINT_ZERO_BASED, -1f, 1f),
    CONTRAST_ZERO_BASED(FilterTuneType.IMAGE_TUNE_CONTRAST_ZERO_BASED, -1f, 1f),
    COMBINED_WHITE_BLACK_POINT(FilterTuneType.IMAGE_TUNE_COMBINED_WHITE_BLACK_POINT, -1f, 1f),
    COMBINED_SATURATION_ZERO_BASED(FilterTuneType.IMAGE_TUNE_COMBINED_SATURATION_ZERO_BASED, -1f, 1f);

    companion object {
        @JvmStatic
        fun getByCode(code: Int): ImageFilterTuneType = values().firstOrNull { it.code == code }
            ?: throw IllegalStateException("No tune type for code: $code")
    }
}
