/*
 * Implements PayFormScanner without any recognition. Each of the five methods runs the
 * PayformDetection license check when a SapManager was given, ignores the outcome and returns
 * null. With a null SapManager, each method does nothing and returns null. Because preVerifyForm
 * always returns null, a PayFormScannerFrameHandler using this scanner never reports a Success.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

class StubPayFormScanner(private val sapManager: SapManager?) : PayFormScanner {

    override fun recognizeForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        // The returned status is discarded; null is returned whether the check passes or not.
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)

        return null
    }

    override fun recognizeFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)

        return null
    }

    override fun recognizeFormJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): PayFormRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)

        return null
    }

    override fun preVerifyForm(
        image: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)

        return null
    }

    override fun preVerifyFormBGR(
        image: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        orientation: Int
    ): DetectionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)

        return null
    }
}
