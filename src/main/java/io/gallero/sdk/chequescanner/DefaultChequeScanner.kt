/*
 * Delegates each recognition call to a ChequeRecognizer built once from the digit prediction model
 * file supplied by the BlobManager. The four methods differ only in input format: NV21 bytes, BGR
 * bytes, JPEG bytes or a Bitmap.
 */
package io.gallero.sdk.chequescanner

import android.graphics.Bitmap
import io.gallero.chequescanner.ChequeRecognizer
import io.gallero.chequescanner.model.Result
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

internal class DefaultChequeScanner(blobManager: BlobManager): ChequeScanner {

    private val chequeRecognizer: ChequeRecognizer

    init {
        val digitPredictionModelPath = try {
            blobManager.getChequeDigitPredictionModelFile().path
        } catch (e: IOException) {
            // Construction fails outright when the model file is unavailable, so any existing
            // instance holds a usable recognizer path.
            throw RuntimeException("Cheque blob is not available.")
        }

        this.chequeRecognizer = ChequeRecognizer(digitPredictionModelPath);
    }


    // # ChequeScanner implementation

    override fun recognizeCheque(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        // A null return is treated by the frame handler as no cheque found.
        return chequeRecognizer.recognizeCheque(nv21, width, height, orientation)
    }

    override fun recognizeChequeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        return chequeRecognizer.recognizeChequeBGR(bgr, width, height, orientation)
    }

    override fun recognizeChequeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        return chequeRecognizer.recognizeChequeJPEG(image, width, height, orientation)
    }

    /**
     * No width or height here, since the Bitmap carries its own size.
     */
    override fun recognizeChequeBitmap(image: Bitmap, orientation: Int): Result? {
        return chequeRecognizer.recognizeChequeBitmap(image, orientation)
    }
}
