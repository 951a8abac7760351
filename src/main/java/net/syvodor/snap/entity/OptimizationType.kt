package net.syvodor.snap.entity

/**
 * Image optimizations of the older SDK, one per ImageFilterType.
 */
enum class OptimizationType {
    NONE,
    COLOR_ENHANCED,
    GRAYSCALE,
    BINARIZED,
    COLOR_DOCUMENT,
    PURE_BINARIZED,
    BACKGROUND_CLEAN,
    BLACK_AND_WHITE,
    OTSU_BINARIZATION,
    DEEP_BINARIZATION,
    EDGE_HIGHLIGHT,
    LOW_LIGHT_BINARIZATION
}
