/*
 * Tracks a run of consecutive acceptable contour detection results and approves a frame only once
 * enough good results have been seen in a row, with any bad result restarting the run.
 */
package io.gallero.sdk.autosnapping

import io.gallero.sdk.camera.autosnapping.IAutoSnappingPredicate
import io.gallero.sdk.core.contourdetector.DetectionResult
import java.util.concurrent.atomic.AtomicInteger

/**
 * Predicate to check [DetectionResult]
 *
 */
class ContourDetectionStatusAutoSnappingPredicate : IAutoSnappingPredicate<DetectionResult> {

    /**
     * A counter of consecutive good detections
     */
    private val okCounter = AtomicInteger(0)

    /**
     * A flag to accept [DetectionResult.OK_BUT_BAD_ASPECT_RATIO] as a good result
     */
    var ignoreBadAspectRatio = IGNORE_ASPECT_RATIO_DEFAULT

    override fun verify(param: DetectionResult): Boolean {
        // OK_BUT_BAD_ASPECT_RATIO counts as good only while ignoreBadAspectRatio is set; every
        // other status breaks the run.
        val isOkResult = param == DetectionResult.OK
                || (ignoreBadAspectRatio && param == DetectionResult.OK_BUT_BAD_ASPECT_RATIO)
        // The count is read before this call's increment, so with the threshold of 2 the first two
        // good results return false (counter 0 to 1, then 1 to 2) and the third and later ones
        // return true.
        val isEnoughOKCounts = okCounter.get() >= OK_DETECTIONS_COUNT_FOR_AUTOSNAP

        return when {
            isOkResult && isEnoughOKCounts -> true
            isOkResult -> {
                okCounter.incrementAndGet()
                false
            }
            else -> {
                okCounter.set(0)
                false
            }
        }
    }

    companion object {
        const val IGNORE_ASPECT_RATIO_DEFAULT = false
        private const val OK_DETECTIONS_COUNT_FOR_AUTOSNAP = 2
    }
}
