/*
 * Approves a detected polygon when it is the first since an empty result or reset, or when its
 * corners at indices 0 and 2 each moved less than the threshold on both axes since the previous
 * call.
 */
package io.gallero.sdk.autosnapping

import android.graphics.PointF
import io.gallero.sdk.camera.autosnapping.IAutoSnappingPredicate
import io.gallero.sdk.camera.autosnapping.ResettablePredicate
import kotlin.math.abs

/**
 * Predicate to check that polygon corners do not "jump" from the last time
 *
 */
class PolygonCloseAutoSnappingPredicate : IAutoSnappingPredicate<List<PointF>>, ResettablePredicate {

    private var lastDetectedPolygon: List<PointF>? = null

    /**
     * Every non-empty polygon becomes the new reference even when it fails, so a position that
     * holds still after a jump passes on the next frame; an empty list clears the reference and
     * fails.
     */
    override fun verify(param: List<PointF>): Boolean {
        val oldPolygon = lastDetectedPolygon
        if (param.isEmpty()) {
            lastDetectedPolygon = null
        } else {
            lastDetectedPolygon = param

            if (oldPolygon == null || polygonsAreClose(oldPolygon, param)) {
                return true
            }
        }
        return false
    }

    /**
     * Only indices 0 and 2 are compared, so both lists need at least three points or this throws;
     * e.g. x of 0.40 against 0.44 differs by 0.04 and passes, while 0.40 against 0.46 fails.
     */
    private fun polygonsAreClose(lastDetectedPolygon: List<PointF>, polygon: List<PointF>): Boolean {
        return abs(lastDetectedPolygon[0].x - polygon[0].x) < OK_DETECTIONS_THRESHOLD
                && abs(lastDetectedPolygon[0].y - polygon[0].y) < OK_DETECTIONS_THRESHOLD
                && abs(lastDetectedPolygon[2].x - polygon[2].x) < OK_DETECTIONS_THRESHOLD
                && abs(lastDetectedPolygon[2].y - polygon[2].y) < OK_DETECTIONS_THRESHOLD
    }

    override fun reset() {
        lastDetectedPolygon = null
    }

    companion object {
        const val OK_DETECTIONS_THRESHOLD = 0.05
    }
}
