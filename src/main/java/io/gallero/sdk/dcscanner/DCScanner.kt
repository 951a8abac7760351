/*
 * Declares how disability certificates are read from NV21 frames, BGR or JPEG bytes, or bitmaps.
 * Each call returns null when no certificate was recognized. Only the JPEG and bitmap inputs also
 * have a detectAndRecognize variant.
 */
package io.gallero.sdk.dcscanner

import android.graphics.Bitmap
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo

/**
 * Reads disability certificates; null when none was recognized.
 */
interface DCScanner {

    /**
     * Raw frames come with their width, height and orientation. Bitmaps carry their own size, so
     * they need only the orientation.
     */
    fun recognizeDC(nv21: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo?

    fun recognizeDCBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo?

    fun recognizeDCJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo?

    fun recognizeDCBitmap(image: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo?

    fun detectAndRecognizeDCJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): DisabilityCertificateRecognizerResultInfo?

    fun detectAndRecognizeDCBitmap(image: Bitmap, orientation: Int): DisabilityCertificateRecognizerResultInfo?
}
