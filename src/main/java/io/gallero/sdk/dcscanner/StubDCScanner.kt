/*
 * Provides a DCScanner that never recognizes anything. Each method checks the license status for
 * disability certificate recognition, but only if a SapManager was given, and then returns null.
 */
package io.gallero.sdk.dcscanner

import android.graphics.Bitmap
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

/**
 * Stub DCScanner implementation that only checks the license status and returns no result.
 */
class StubDCScanner(private var sapManager: SapManager?): DCScanner {
  /**
   * With no SapManager, every call skips the license check and just returns null.
   */
  constructor(): this(null)
  
  override fun recognizeDC(nv21: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    // The result of the license check is ignored, and null comes back whether or not the feature
    // is licensed. A DCScannerFrameHandler using this scanner therefore never reports a success.
    sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)
    return null
  }

  /**
   * The remaining methods follow the same check-then-null pattern, whatever the input format.
   */
  override fun recognizeDCBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)
    return null
  }

  override fun recognizeDCJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)
    return null
  }

  override fun recognizeDCBitmap(image: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)
    return null
  }

  override fun detectAndRecognizeDCJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)
    return null
  }

  override fun detectAndRecognizeDCBitmap(image: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    sapManager?.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)
    return null
  }
}
