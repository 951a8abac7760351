package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

/**
 * With a null sapManager no license check runs at all. Every method then simply returns null.
 */
class StubHealthInsuranceCardScanner(private val sapManager: SapManager?) : HealthInsuranceCardScanner {

    // Every method only triggers a license status check and returns no result.

    /**
     * Simple recognition of HIC without any detection.
     * The full image is used for recognition.
     *
     * @param image Data of image in NV21 format.
     * @param width Image width.
     * @param height Image height.
     * @return always null.
     */
    override fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // The outcome of the license check is discarded. The result is null whether or not the
        // feature is licensed.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Simple recognition of HIC in the given [finderRect] without any detection.
     *
     * @param image Data of image in NV21 format.
     * @param width Image width.
     * @param height Image height.
     * @param finderRect finderRect on the captured picture for recognition.
     * @return always null.
     */
    override fun recognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult? {
        // The finder rect is ignored; only the license check runs.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Simple recognition of HIC without any detection.
     * The full image is used for recognition.
     *
     * @param image       Data of image in jpeg format.
     * @param width       Image width.
     * @param height      Image height.
     * @return always null.
     */
    override fun recognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // The JPEG bytes and dimensions are never read.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Simple recognition of HIC without any detection.
     * The full image is used for recognition.
     *
     * @param image       image bitmap.
     * @return always null.
     */
    override fun recognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // The bitmap is never read.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Detect HIC (find internal card area) and do its recognition.
     * The full image is used for recognition.
     *
     * @param image Data of image in NV21 format.
     * @param width Image width.
     * @param height Image height.
     * @return always null.
     */
    override fun detectAndRecognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // Detection never runs either, so no card area is ever reported.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Detect HIC (find internal card area) and do its recognition in the given [finderRect].
     *
     * @param image Data of image in NV21 format.
     * @param width Image width.
     * @param height Image height.
     * @param finderRect finderRect on the captured picture for recognition.
     * @return always null.
     */
    override fun detectAndRecognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult? {
        // Returning null here makes HealthInsuranceCardScannerFrameHandler fall back to
        // detectAndRecognize. A frame with a finder rect therefore triggers two license checks.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Detect HIC (find internal card area) and do its recognition.
     * The full image is used for recognition.
     *
     * @param image       Data of image in jpeg format.
     * @param width       Image width.
     * @param height      Image height.
     * @return always null.
     */
    override fun detectAndRecognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // Same as recognizeJPEG: nothing but the license check.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Detect HIC (find internal card area) and do its  recognition.
     * The full image is used for recognition.
     *
     * @param image       image bitmap.
     * @return always null.
     */
    override fun detectAndRecognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult? {
        // Same as recognizeBitmap: the bitmap is never read.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Recreating HIC scanner with desired validation type.
     *
     * @param validationType HealthInsurance card validation type
     */
    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
        // No Implementation
    }
}
