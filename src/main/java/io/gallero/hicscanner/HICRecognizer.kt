/*
 * Wraps native card-recognition routines behind Kotlin methods that take an image as NV21 bytes,
 * JPEG bytes or a Bitmap and return a HealthInsuranceCardRecognitionResult. Construction first
 * calls the native ctor with the data path and the validation type's code. After that, each public
 * method forwards its arguments unchanged to a matching private external function. The area
 * variants differ only in unpacking an android.graphics.Rect into left, top, width and height
 * before the call. Nothing is checked or converted on the Kotlin side.
 */
package io.gallero.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

class HICRecognizer(tessDataPath: String, validationType: HealthInsuranceCardValidationType) {

    init {
        // Because ctor runs inside init, a native failure or an unbound native library shows up as
        // an exception from the constructor itself. ctor returns nothing, so no native handle is
        // stored in a Kotlin field.
        ctor(tessDataPath, validationType.code)
    }

    /**
     * An NV21 frame of width by height holds width*height*3/2 bytes; a 640 by 480 frame, for
     * example, is 460800 bytes. The orientation value passes through as given.
     */
    fun recognizeFromNV21(nv21: ByteArray,
                          width: Int,
                          height: Int,
                          orientation: Int): HealthInsuranceCardRecognitionResult {
        return recognize(nv21, width, height, orientation)
    }

    fun recognizeInAreaFromNV21(nv21: ByteArray,
                                width: Int,
                                height: Int,
                                areaRect: Rect,
                                orientation: Int): HealthInsuranceCardRecognitionResult {
        // Rect.width() is right minus left and height() is bottom minus top. So Rect(10, 20, 110,
        // 70) reaches native code as left 10, top 20, width 100, height 50.
        return recognizeInArea(nv21, width, height, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), orientation)
    }

    fun recognizeFromJPEG(jpeg: ByteArray,
                          width: Int,
                          height: Int,
                          orientation: Int): HealthInsuranceCardRecognitionResult {
        return recognizeJPEG(jpeg, width, height, orientation)
    }

    fun recognizeFromBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult {
        return recognizeBitmap(image, orientation)
    }

    /**
     * The detectAndRecognize methods take the same arguments as the recognize ones but call a
     * separate native entry point.
     */
    fun detectAndRecognizeFromNV21(nv21: ByteArray,
                                   width: Int,
                                   height: Int,
                                   orientation: Int): HealthInsuranceCardRecognitionResult {
        return detectAndRecognize(nv21, width, height, orientation)
    }

    fun detectAndRecognizeInAreaFromNV21(nv21: ByteArray,
                                         width: Int,
                                         height: Int,
                                         areaRect: Rect,
                                         orientation: Int): HealthInsuranceCardRecognitionResult {
        return detectAndRecognizeInArea(nv21, width, height, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), orientation)
    }

    fun detectAndRecognizeFromJPEG(jpeg: ByteArray,
                                   width: Int,
                                   height: Int,
                                   orientation: Int): HealthInsuranceCardRecognitionResult {
        return detectAndRecognizeJPEG(jpeg, width, height, orientation)
    }

    fun detectAndRecognizeFromBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult {
        return detectAndRecognizeBitmap(image, orientation)
    }

    /**
     * External functions are bound at call time, so calling any of them before the native library
     * is registered throws UnsatisfiedLinkError.
     */
    private external fun ctor(tessDataPath: String, validationTypeCode: Int)
    private external fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun recognizeInArea(nv21: ByteArray, width: Int, height: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun recognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun detectAndRecognize(nv21: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun detectAndRecognizeInArea(nv21: ByteArray, width: Int, height: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun detectAndRecognizeJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult
    private external fun detectAndRecognizeBitmap(image: Bitmap, orientation: Int): HealthInsuranceCardRecognitionResult

}
