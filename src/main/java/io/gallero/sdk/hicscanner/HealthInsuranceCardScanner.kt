/*
 * Declares how health insurance cards are read from raw frames, JPEG bytes or bitmaps. Each call
 * returns null when no card was recognized. Every input kind has both a recognize and a
 * detectAndRecognize form. The raw-frame forms also come in a variant that takes a finder
 * rectangle. reinitWithValidationType switches the validation type the scanner works with.
 */
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

/**
 * Reads European health insurance cards; null when none was recognized.
 */
interface HealthInsuranceCardScanner {

    /**
     * Raw bytes need their width, height and orientation. The bitmap forms take only the
     * orientation.
     */
    fun recognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun recognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult?

    fun recognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun recognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognize(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognizeWithFinderOverlay(image: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognizeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun detectAndRecognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult?

    fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType)
}
