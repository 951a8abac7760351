package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

/**
 * Detector of multiple objects (documents) on an image.
 * This detector can be used to detect multiple documents on a single image. The image should be in one of the supported formats:
 * - NV21 (interleaved YUV420sp with 8-bits per sample)
 * - Bitmap.
 */
interface MultipleObjectsDetector {

    /**
     * Detector parameters
     * @param minAspectRatio The minimum aspect ratio of the objects to detect
     * @param maxAspectRatio The maximum aspect ratio of the objects to detect
     */
    data class Params(val minAspectRatio: Float = 1.0f, val maxAspectRatio: Float = 2.0f) {
        /**
         * Construction throws IllegalArgumentException unless max is strictly greater than min.
         * Params(1.5f, 1.5f) fails because equal values are rejected. Params(maxAspectRatio =
         * 0.5f) also fails, since min keeps its default of 1.0. Only the order is checked: zero or
         * negative ratios pass if max is larger. Since this is a data class, copy() runs the same
         * check.
         */
        init {
            require(maxAspectRatio > minAspectRatio) { "maxAspectRatio must be greater than minAspectRatio" }
        }
    }

    /**
     * Detect multiple objects (documents) on the given raw NV21 image (interleaved YUV420sp with 8-bits per sample)
     * @param nv21 The raw frame bytes in NV21 format
     * @param width The width of the image
     * @param height The height of the image
     * @param orientation The orientation (rotation) of the image
     * @return The list of polygons representing the detected objects
     */
    fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon>

    /**
     * Detect multiple objects (documents) on the given Bitmap ARGB image
     * @param image The Bitmap image
     * @param orientation The orientation (rotation) of the bitmap image
     * @return The list of polygons representing the detected objects
     */
    fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon>

    /**
     * Detect multiple objects (documents) on the given Bitmap ARGB image
     * @param image The Bitmap image
     * @return The list of polygons representing the detected objects
     */
    fun detectOnBitmap(image: Bitmap): List<Polygon> = detectOnBitmap(image, 0)

    /**
     * Set the detector parameters:
     * - [Params.minAspectRatio] - the minimum aspect ratio of the objects to detect
     * - [Params.maxAspectRatio] - the maximum aspect ratio of the objects to detect
     */
    fun setParams(params: Params)
}
