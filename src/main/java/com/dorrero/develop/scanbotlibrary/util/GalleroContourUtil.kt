/*
 * Runs contour detection on a bitmap and packs the detector's horizontal and vertical lines, plus
 * a document polygon, into a SelectedContour. The detected polygon is used only for the four OK
 * result variants; otherwise a full-frame unit square is kept.
 */
package com.dorrero.develop.scanbotlibrary.util

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Pair

import com.dorrero.develop.scanbotlibrary.entity.SelectedContour

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult

class GalleroContourUtil {

    fun detect(detector: ContourDetector, image: Bitmap): SelectedContour {
        val detectionResult = detector.detect(image)

        var horizontalLines = detector.getHorizontalLines()
        var verticalLines = detector.getVerticalLines()
        // Starts as the unit square, so a null or rejected result still returns a full-image
        // polygon.
        var documentPolygon: List<PointF> = getDefaultPolygon()

        if (detectionResult != null) {
            when (detectionResult) {

                // Every OK variant, even with bad angles, small size or odd aspect ratio, accepts
                // the detected polygon.
                DetectionResult.OK,
                DetectionResult.OK_BUT_BAD_ANGLES,
                DetectionResult.OK_BUT_TOO_SMALL,
                DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                    horizontalLines = detector.getHorizontalLines()
                    verticalLines = detector.getVerticalLines()
                    documentPolygon = detector.getPolygonF()
                }

                else -> {
                    // Do nothing
                }

            }
        }

        return SelectedContour(
                Pair(horizontalLines, verticalLines),
                documentPolygon
        )
    }

    /**
     * Corners of the normalized 0..1 frame, in order.
     */
    fun getDefaultPolygon() =
            listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))
}
