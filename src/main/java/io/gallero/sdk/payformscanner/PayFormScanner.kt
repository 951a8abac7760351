/*
 * Declares how payment forms are read from NV21, BGR or JPEG frames. The recognizeForm calls
 * return null when no form was read. The preVerify calls return only a DetectionResult for a
 * preview frame.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

/**
 * Finds and reads payment forms.
 */
interface PayFormScanner {

    /**
     * width and height give the pixel size of the frame in nv21.
     */
    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult?

    fun recognizeFormBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult?

    fun recognizeFormJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult?

    fun preVerifyForm(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult?

    fun preVerifyFormBGR(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult?
}
