package io.gallero.sdk.autosnapping

import android.graphics.PointF
import io.gallero.sdk.camera.autosnapping.BaseAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * A base class that provides a core feature for all contour detection based automatic snapping.
 * Provides a [BaseAutoSnappingController.runPredicates] method that allows to use contour detection result
 * and other user defined data for predicates
 */
abstract class BaseContourAutoSnappingController(
    cameraView: IGalleroCameraView
) : BaseAutoSnappingController<BaseContourAutoSnappingController.Param>(cameraView) {

    /**
     * Predicate to check contour detection status
     *
     */
    private val statusPredicate = ContourDetectionStatusAutoSnappingPredicate()
    /**
     * Predicate to check that polygon corners do not "jump" from the last time
     */
    private val polygonClosePredicate = PolygonCloseAutoSnappingPredicate()

    /**
     * Execute predicates
     * To invoke all required predicates
     *
     * @param param predicate input data
     * @return true if all predicates succeed
     */
    override fun runPredicates(param: Param): Boolean =
        statusPredicate.verify(param.status)
                && (super.runPredicates(param) and polygonClosePredicate.verify(param.polygon))

    /**
     * Set flag to ignore bad aspect ratio in [DetectionResult]
     *
     * @param ignore flag value
     */
    fun setIgnoreBadAspectRatio(ignore: Boolean) {
        // This takes effect on the next verify call and does not clear the count of consecutive
        // good detections.
        statusPredicate.ignoreBadAspectRatio = ignore
    }

    /**
     * Reset predicates state
     */
    override fun resetPredicates() {
        // Only the polygon predicate is reset here, so the status predicate keeps its count of
        // consecutive good detections.
        super.resetPredicates()
        // After a reset, the next non-empty polygon is accepted without any comparison.
        polygonClosePredicate.reset()
    }

    /**
     * A class to hold input data for autosnaping predicates
     *
     * @param status contour detection result of the recognized contour
     * @param polygon coordinates of the recognized contour
     */
    data class Param(
        val status: DetectionResult,
        val polygon: List<PointF>
    )
}
