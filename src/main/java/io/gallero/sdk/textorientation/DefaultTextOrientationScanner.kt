/*
 * Text orientation scanner that builds a single TextOrientationRecognizer from the OCR blob
 * directory at construction and passes every bitmap or JPEG request to it unchanged.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap

import io.gallero.sdk.blob.BlobManager
import io.gallero.textorientation.TextOrientationRecognizer
import io.gallero.textorientation.model.TextOrientation

import java.io.IOException

class DefaultTextOrientationScanner(blobManager: BlobManager) : TextOrientationScanner {

    private val textOrientationRecognizer: TextOrientationRecognizer = run {
        val ocrEngineDir =
                try {
                    blobManager.getOcrBlobsDirectory()
                } catch (e: IOException) {
                    // This runs during construction, so creating the scanner fails with a
                    // RuntimeException when the directory is unavailable; the IOException's
                    // message and cause are not kept.
                    throw RuntimeException("OCR blob is not available.")
                }

        TextOrientationRecognizer(ocrEngineDir.path)
    }

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeBitmap(bitmap, requestedConfidence)
    }

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeJPEG(jpeg, width, height, requestedConfidence)
    }
}
