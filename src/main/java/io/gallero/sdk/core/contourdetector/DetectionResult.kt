package io.gallero.sdk.core.contourdetector

/**
 * Outcome of a contour detection: whether a page was found and, if so, what is wrong with it.
 */
enum class DetectionResult {
    OK,
    OK_BUT_TOO_SMALL,
    OK_BUT_BAD_ANGLES,
    OK_BUT_BAD_ASPECT_RATIO,
    OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED
}
