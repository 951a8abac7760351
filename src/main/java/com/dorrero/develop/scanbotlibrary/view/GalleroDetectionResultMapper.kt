package com.dorrero.develop.scanbotlibrary.view

import io.gallero.sdk.core.contourdetector.DetectionResult

/**
 * Turns a Gallero DetectionResult into a String chosen by the implementation.
 */
interface GalleroDetectionResultMapper {
    fun map(detectionResult: DetectionResult): String
}
