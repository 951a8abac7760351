package io.gallero.chequescanner.model

import android.graphics.PointF

import io.gallero.sdk.core.contourdetector.DetectionResult

/**
 * DTO holds information about the detected quad.
 */
data class DetectedQuad(
        /**
         * Quad's corner points
         */
        @JvmField val points: List<PointF>,

        /**
         * Status of the detection routine
         */
        @JvmField val detectionResult: DetectionResult
)
