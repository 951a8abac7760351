/*
 * Runs multiple-object detection through native functions, handing them the current minimum and
 * maximum aspect ratios from params. Both detect methods share the same pattern: they time the
 * native call and log the elapsed seconds. setParams swaps the whole Params object, whose
 * constructor already rejects a maximum that is not greater than the minimum.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import android.util.Log
import io.gallero.multipleobjectsscanner.model.Polygon

/**
 * Default multiple objects detector.
 */
@Suppress("KotlinJniMissingFunction", "KDocUnresolvedReference")
class DefaultMultipleObjectsDetector : MultipleObjectsDetector {

    /**
     * Starts at the defaults of 1.0 and 2.0. Each detect call reads it at call time, so a
     * setParams call affects the next detection.
     */
    private var params = MultipleObjectsDetector.Params()

    /**
     * Set the detector parameters:
     * - [MultipleObjectsDetector.Params.minAspectRatio] - the minimum aspect ratio of the objects to detect
     * - [MultipleObjectsDetector.Params.maxAspectRatio] - the maximum aspect ratio of the objects to detect
     */
    override fun setParams(params: MultipleObjectsDetector.Params) {
        this.params = params
    }

    override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon> {
        val startTime = System.currentTimeMillis()
        try {
            return detectNV21(nv21, width, height, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            // Logging sits in finally so the time is reported even when the native call throws.
            // Milliseconds are divided by 1000f, so 1500 ms logs 1.5.
            Log.d("MultipleObjectsDetector", "Total recognition (sec): ${(System.currentTimeMillis() - startTime) / 1000f}")
        }

    }

    @Suppress("KotlinJniMissingFunction")
    override fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon> {
        val startTime = System.currentTimeMillis()
        try {
            return detectBitmap(image, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            Log.d("MultipleObjectsDetector", "Total recognition (sec): ${(System.currentTimeMillis() - startTime) / 1000f}")
        }

    }

    /**
     * The native side receives the two ratios as separate floats, not the Params object.
     */
    private external fun detectNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int, minAspectRatio: Float, maxAspectRatio: Float): List<Polygon>
    private external fun detectBitmap(image: Bitmap, orientation: Int, minAspectRatio: Float, maxAspectRatio: Float): List<Polygon>
}
