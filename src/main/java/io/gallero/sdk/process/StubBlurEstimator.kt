package io.gallero.sdk.process

import android.graphics.Bitmap

/**
 * Used when the licence does not cover image processing: reports every image as sharp.
 */
class StubBlurEstimator : BlurEstimator {

    override fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float = 0f

    override fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float = 0f

    override fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float = 0f

    override fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float = 0f
}
