/*
 * Defines the image filters, each with a numeric code and a lowercase name, and converts between
 * them and other representations. The companion builds a code lookup table once, at
 * initialization; getByCode reads that table, and the conversion maps each constant to the
 * OptimizationType constant of the same name. Codes are not contiguous: 5 to 10 and 12 are unused.
 */
package io.gallero.sdk.process

import android.util.SparseArray
import net.syvodor.snap.entity.OptimizationType

enum class ImageFilterType(val code: Int, val filterName: String) {
    NONE(0, "none"),
    COLOR_ENHANCED(1, "color_enhanced"),
    GRAYSCALE(2, "grayscale"),
    BINARIZED(3, "binarized"),
    COLOR_DOCUMENT(4, "color_document"),
    PURE_BINARIZED(11, "pure_binarized"),
    BACKGROUND_CLEAN(13, "background_clean"),
    BLACK_AND_WHITE(14, "black_and_white"),
    OTSU_BINARIZATION(15, "otsu_binarization"),
    DEEP_BINARIZATION(16, "deep_binarization"),
    EDGE_HIGHLIGHT(17, "edge_highlight"),
    LOW_LIGHT_BINARIZATION(18, "low_light_binarization");

    companion object {
        /**
         * Keyed by code; the codes are unique, so each constant gets its own entry.
         */
        private val code2Type = SparseArray<ImageFilterType>()

        init {
            for (type in values()) {
                code2Type.put(type.code, type)
            }
        }

        /**
         * An unused code, such as 5 or 12, throws IllegalStateException instead of returning null.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterType = code2Type[code]
                ?: throw IllegalStateException("No Optimization type for code: $code")

        /**
         * The when names every constant, so it needs no else branch, and any new constant must get
         * a branch here.
         */
        @JvmStatic
        fun convertFilterTypeToOptimizationType(filter: io.gallero.sdk.process.ImageFilterType) = when (filter) {
            NONE -> OptimizationType.NONE
            COLOR_ENHANCED -> OptimizationType.COLOR_ENHANCED
            GRAYSCALE -> OptimizationType.GRAYSCALE
            BINARIZED -> OptimizationType.BINARIZED
            COLOR_DOCUMENT -> OptimizationType.COLOR_DOCUMENT
            PURE_BINARIZED -> OptimizationType.PURE_BINARIZED
            BACKGROUND_CLEAN -> OptimizationType.BACKGROUND_CLEAN
            BLACK_AND_WHITE -> OptimizationType.BLACK_AND_WHITE
            OTSU_BINARIZATION -> OptimizationType.OTSU_BINARIZATION
            DEEP_BINARIZATION -> OptimizationType.DEEP_BINARIZATION
            EDGE_HIGHLIGHT -> OptimizationType.EDGE_HIGHLIGHT
            LOW_LIGHT_BINARIZATION -> OptimizationType.LOW_LIGHT_BINARIZATION
        }
    }
}
