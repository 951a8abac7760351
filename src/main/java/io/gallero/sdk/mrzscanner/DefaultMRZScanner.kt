/*
 * Adapts a native MRZRecognizer to the MRZScanner interface. The constructor resolves two file
 * paths from the BlobManager and builds one recognizer from them. Each recognize method then
 * forwards its arguments unchanged to the matching recognizer call and returns that result as is.
 * The recognizer is the only state, is fixed at construction, and serves every later call on the
 * instance.
 */
package io.gallero.sdk.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.mrzscanner.MRZRecognizer
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.blob.BlobManager

import java.io.IOException

class DefaultMRZScanner(
    blobManager: BlobManager
) : MRZScanner {

    private val mrzRecognizer: MRZRecognizer

    /**
     * Both path lookups run before the recognizer is built. An IOException from either one becomes
     * a RuntimeException with its own message, so construction fails and no instance exists
     * without a recognizer.
     */
    init {
        val ocrDataPath = try {
            blobManager.getOcrBlobsDirectory().path
        } catch (error: IOException) {
            throw RuntimeException("MRZ blob is not available.")
        }

        val cascadeFilePath = try {
            blobManager.getMrzCascadeFile().path
        } catch (error: IOException) {
            throw RuntimeException("MRZ cascade file blob is not available.")
        }

        // The OCR data directory path is passed first and the cascade file path second.
        mrzRecognizer = MRZRecognizer(ocrDataPath, cascadeFilePath)
    }

    override fun recognizeMRZ(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        return mrzRecognizer.recognizeMRZ(nv21, width, height, orientation)
    }

    override fun recognizeMRZBGR(
        bgr: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        return mrzRecognizer.recognizeMRZBGR(bgr, width, height, orientation)
    }

    override fun recognizeMRZJPEG(
        image : ByteArray?,
        width: Int ,
        height: Int ,
        orientation: Int
    ): MRZRecognitionResult? {
        return mrzRecognizer.recognizeMRZJPEG(image, width, height, orientation)
    }

    /**
     * Delegates to recognizeMRZInAreaJPEG even though the names differ; finderRect and detectMRZ
     * are passed straight through in the same order.
     */
    override fun recognizeMRZJPEGWithFinderOverlay(
        image : ByteArray?,
        width: Int ,
        height: Int ,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        return mrzRecognizer.recognizeMRZInAreaJPEG(
            image,
            width,
            height,
            orientation,
            finderRect,
            detectMRZ
        )
    }

    override fun recognizeMRZBitmap(bitmap: Bitmap?, orientation: Int): MRZRecognitionResult?  {
        return mrzRecognizer.recognizeMRZBitmap(bitmap, orientation)
    }

    override fun recognizeMRZWithFinderOverlay(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        return mrzRecognizer.recognizeInAreaNV21(
            nv21,
            width,
            height,
            orientation,
            finderRect,
            detectMRZ
        )
    }

}
