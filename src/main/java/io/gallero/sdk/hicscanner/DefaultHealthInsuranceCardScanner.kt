package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

/**
 * Wraps one HICRecognizer built from the OCR blobs directory. Every recognition method delegates
 * to whichever recognizer is current.
 */
class DefaultHealthInsuranceCardScanner(blobManager: BlobManager) : HealthInsuranceCardScanner {

    private var hicRecognizer: HICRecognizer
    /**
     * Kept so reinitWithValidationType can rebuild the recognizer with the same OCR directory.
     * Only init assigns it.
     */
    private var traineddataPath: String? = null

    init {
        val ocrBlobFolderPath: String
        // The OCR directory is resolved once, here. An unavailable blob makes construction throw a
        // RuntimeException rather than failing later on the first scan.
        try {
            ocrBlobFolderPath = blobManager.getOcrBlobsDirectory().path
            traineddataPath = ocrBlobFolderPath
        } catch (e: IOException) {
            throw RuntimeException("HIC scanner OCR blob is not available.")
        }
        // The first recognizer uses ValidationAutoSupported until reinitWithValidationType
        // replaces it.
        hicRecognizer = HICRecognizer(traineddataPath ?: "", HealthInsuranceCardValidationType.ValidationAutoSupported)
    }

    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
        // Builds a fresh recognizer instead of reconfiguring the old one. Calls that read
        // hicRecognizer after this assignment use the new validation type.
        hicRecognizer = HICRecognizer(traineddataPath ?: "", validationType)
    }

    /**
     * Recognize health insurance card data on [image] with given dimensions [width] and [height].
     *
     * @param image       Data of image in NV21 format.
     * @param width       Image width.
     * @param height      Image height.
     * @return HealthInsuranceCardRecognitionResult object containing HIC card data details.
     */
    override fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // Orientation is passed through unchanged. The recognizer interprets it, not this class.
        return hicRecognizer.recognizeFromNV21(image, width, height, orientation)
    }

    /**
     * Recognize HIC data on [image] with given dimensions [width] and [height] in given [finderRect].
     *
     * @param image            Data of image in NV21 format.
     * @param width            Image width.
     * @param height           Image height.
     * @param finderRect       finderRect on the captured picture for recognition.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC card data details.
     */
    override fun recognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult? {
        // The native area call takes finderRect before orientation, the reverse of this method's
        // parameter order.
        return hicRecognizer.recognizeInAreaFromNV21(image, width, height, finderRect, orientation)
    }

    /**
     * Recognize HIC data on [image] with given dimensions [width] and [height].
     *
     * @param image       Data of image in jpeg format.
     * @param width       Image width.
     * @param height      Image height.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC data details.
     */
    override fun recognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // The JPEG bytes are encoded, yet width and height are still passed alongside them.
        return hicRecognizer.recognizeFromJPEG(image, width, height, orientation)
    }

    /**
     * Recognize HIC data on [image].
     *
     * @param image       image bitmap.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC data details.
     */
    override fun recognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // No width or height is passed here; the recognizer reads the dimensions from the bitmap.
        return hicRecognizer.recognizeFromBitmap(image, orientation)
    }

    /**
     * Detect HIC and do its data recognition on [image] with given dimensions [width] and [height].
     *
     * @param image       Data of image in NV21 format.
     * @param width       Image width.
     * @param height      Image height.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC data details.
     */
    override fun detectAndRecognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromNV21(image, width, height, orientation)
    }

    /**
     * Detect HIC and do its data recognition on [image] with given dimensions [width] and [height] in given [finderRect].
     *
     * @param image            Data of image in NV21 format.
     * @param width            Image width.
     * @param height           Image height.
     * @param finderRect       finderRect on the captured picture for recognition.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC data details.
     */
    override fun detectAndRecognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult? {
        // Same argument reordering as recognizeWithFinderOverlay: finderRect goes before
        // orientation.
        return hicRecognizer.detectAndRecognizeInAreaFromNV21(image, width, height, finderRect, orientation)
    }

    /**
     * Detect HIC and do its data recognition on [image] with given dimensions [width] and [height].
     *
     * @param image       Data of image in jpeg format.
     * @param width       Image width.
     * @param height      Image height.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC card data details.
     */
    override fun detectAndRecognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromJPEG(image, width, height, orientation)
    }

    /**
     * Detect HIC and do its data recognition on [image].
     *
     * @param image       image bitmap.
     * @return [HealthInsuranceCardRecognitionResult] object containing HIC data details.
     */
    override fun detectAndRecognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromBitmap(image, orientation)
    }
}
