/*
 * Implements DCScanner by building one DisabilityCertificateRecognizer from blob directories when
 * constructed, then passing every recognition call to it unchanged. Construction fails with a
 * RuntimeException when the blob manager cannot supply the directories, so every created instance
 * has a recognizer.
 */
package io.gallero.sdk.dcscanner

import android.graphics.Bitmap
import io.gallero.dcscanner.DisabilityCertificateRecognizer
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

class DefaultDCScanner(blobManager: BlobManager) : DCScanner {
  private val dcRecognizer: DisabilityCertificateRecognizer

  init {
    // Obtain data blob directory paths from the blob manager
    val dcTraineddataPath: String
    val dcModelsFolderPath: String
    // If either directory lookup throws IOException, construction ends with a RuntimeException and
    // no recognizer is created.
    try {
      dcTraineddataPath = blobManager.getOcrBlobsDirectory().path
      dcModelsFolderPath = blobManager.getDcModelsFolderFile().path
    } catch (e: IOException) {
      throw RuntimeException("DC blob is not available.")
    }

    // Create a new DC Scanner instance.
    dcRecognizer = DisabilityCertificateRecognizer(dcTraineddataPath, dcModelsFolderPath)
  }

  /**
   * Each recognize method passes its arguments straight through and returns the recognizer's
   * result, null included. Callers such as DCScannerFrameHandler treat null as nothing found.
   */
  override fun recognizeDC(
      nv21: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    return dcRecognizer.recognizeDC(nv21, width, height, orientation)
  }

  override fun recognizeDCBGR(
      bgr: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    return dcRecognizer.recognizeDCBGR(bgr, width, height, orientation)
  }

  override fun recognizeDCJPEG(
      image: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    return dcRecognizer.recognizeDCJPEG(image, width, height, orientation)
  }

  override fun recognizeDCBitmap(image: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    return dcRecognizer.recognizeDCBitmap(image, orientation)
  }

  /**
   * The detectAndRecognize variants call the recognizer's own detect-and-recognize methods rather
   * than the plain recognize ones.
   */
  override fun detectAndRecognizeDCJPEG(
      image: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    return dcRecognizer.detectAndRecognizeDCJPEG(image, width, height, orientation)
  }

  override fun detectAndRecognizeDCBitmap(image: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo? {
    return dcRecognizer.detectAndRecognizeDCBitmap(image, orientation)
  }
}
