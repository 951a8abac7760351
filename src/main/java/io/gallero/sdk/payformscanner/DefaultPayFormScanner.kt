/*
 * Resolves the OCR blobs directory and the banks data file from a BlobManager once, at
 * construction, and hands both paths to a PayFormRecogniser. Every PayFormScanner call is then
 * forwarded unchanged to that recogniser. An IOException from either lookup becomes a
 * RuntimeException with a fixed message, so construction fails instead of producing a scanner
 * without a recogniser.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.PayFormRecogniser
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

import java.io.IOException

class DefaultPayFormScanner(blobManager: BlobManager) : PayFormScanner {
    /**
     * Assigned only in init and never replaced, so all five overrides share one recogniser for the
     * lifetime of this scanner.
     */
    private val payFormRecogniser: PayFormRecogniser

    init {
        // The directory lookup runs first, so if both lookups would fail, only the directory
        // message is raised.
        val ocrBlobsFolder = try {
            blobManager.getOcrBlobsDirectory().path
        } catch (e: IOException) {
            throw RuntimeException("OCR blobs directory is not available.")
        }

        val bankDataPath = try {
            blobManager.getBanksDataFile().path
        } catch (e: IOException) {
            throw RuntimeException("Banks data file is not available.")
        }

        payFormRecogniser = PayFormRecogniser(ocrBlobsFolder, bankDataPath)
    }

    /**
     * Results pass through as they are, including null, so callers see exactly what the recogniser
     * returns.
     */
    override fun recognizeForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? = payFormRecogniser.recognizeForm(nv21, width, height, orientation)

    override fun recognizeFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? = payFormRecogniser.recognizeFormBGR(bgr, width, height, orientation)

    override fun recognizeFormJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? = payFormRecogniser.recognizeFormJPEG(jpeg, width, height, orientation)

    override fun preVerifyForm(
        nv21: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? = payFormRecogniser.preVerifyForm(nv21, previewWidth, previewHeight, orientation)

    override fun preVerifyFormBGR(
        bgr: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? = payFormRecogniser.preVerifyFormBGR(bgr, previewWidth, previewHeight, orientation)
}
