/*
 * Wraps a native blur estimator. The init block hands the model path to the native ctor. Each
 * public estimate method forwards one image form (NV21, BGR or JPEG bytes with their dimensions,
 * or a Bitmap) and an orientation to its native counterpart, then narrows the Double score to
 * Float.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap

class NativeBlurEstimator(modelPath: String) {

    fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float = calcBlur(nv21, width, height, orientation).toFloat()
    fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float = calcBlurBGR(bgr, width, height, orientation).toFloat()
    fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float = calcBlurJPEG(jpeg, width, height, orientation).toFloat()
    fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float = calcBlurBitmap(bitmap, orientation).toFloat()

    private external fun ctor(tessDataPath: String)
    private external fun calcBlurBitmap(bitmap: Bitmap, orientation: Int): Double
    private external fun calcBlur(nv21: ByteArray, width: Int, height: Int, orientation: Int): Double
    private external fun calcBlurBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Double
    private external fun calcBlurJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Double

    /**
     * Runs during construction, so the native side is set up before any estimate call can reach
     * it.
     */
    init {
        ctor(modelPath)
    }
}
