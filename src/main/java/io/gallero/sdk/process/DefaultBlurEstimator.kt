/*
 * Adapts a NativeBlurEstimator to the BlurEstimator interface. The native estimator is built from
 * the model file path that the BlobManager supplies. Every call for NV21, BGR, JPEG and Bitmap
 * input is passed straight through with its arguments unchanged.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

internal class DefaultBlurEstimator(blobManager: BlobManager) : BlurEstimator {
    var blurEstimator: NativeBlurEstimator

    init {
        var blobPath: String
        try {
            blobPath = blobManager.getBlurEstimatorModelFile().path
        } catch (ex: IOException) {
            throw RuntimeException("Blur Estimator blob is not available.")
        }
        blurEstimator = NativeBlurEstimator(blobPath)
    }

    override fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return blurEstimator.estimate(nv21, width, height, orientation)
    }

    override fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return blurEstimator.estimateInBGR(bgr, width, height, orientation)
    }

    override fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float {
        return blurEstimator.estimateInJPEG(jpeg, width, height, orientation)
    }

    override fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float {
        return blurEstimator.estimateInBitmap(bitmap, orientation)
    }
}
