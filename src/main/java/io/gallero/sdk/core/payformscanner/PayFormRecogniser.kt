/*
 * Wraps native form detection and field recognition behind Kotlin methods that take NV21, BGR or
 * JPEG frames. The constructor passes the tessdata and banks file paths to native code before any
 * other call on the instance can run. The recognition methods turn a null native result into an
 * empty PayFormRecognitionResult, so callers never receive null. The detection methods wrap the
 * possibly null form, together with the input frame, in a DetectionResult.
 */
package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.core.payformscanner.model.RecognizedField

class PayFormRecogniser(
    tessDataPath: String,
    banksFilePath: String
) {

    init {
        // Runs during construction, so native setup is done before any detect or recognize call on
        // this instance.
        ctor(tessDataPath, banksFilePath)
    }

    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int) : PayFormRecognitionResult {
        val res = this.recognize(nv21, width, height, orientation)
        // A null list from native code becomes a result with no fields; for example, a frame with
        // no form yields a payformFields list of size zero.
        return if (res != null) {
            PayFormRecognitionResult(res)
        } else {
            PayFormRecognitionResult()
        }
    }

    fun recognizeFormBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int) : PayFormRecognitionResult {
        val res = this.recognizeBGR(bgr, width, height, orientation)
        return if (res != null) {
            PayFormRecognitionResult(res)
        } else {
            PayFormRecognitionResult()
        }
    }

    fun recognizeFormJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int) : PayFormRecognitionResult {
        val res = this.recognizeJPEG(jpeg, width, height, orientation)
        return if (res != null) {
            PayFormRecognitionResult(res)
        } else {
            PayFormRecognitionResult()
        }
    }

    fun preVerifyForm(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int) : DetectionResult {
        val form = detect(image, previewWidth, previewHeight, orientation)
        // The same image array is kept as lastFrame even when form is null, so the caller can
        // reuse the frame it just checked.
        return DetectionResult(form, image, previewWidth, previewHeight)
    }

    fun preVerifyFormBGR(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int) : DetectionResult {
        val form = detectBGR(image, previewWidth, previewHeight, orientation)
        return DetectionResult(form, image, previewWidth, previewHeight)
    }

    private external fun ctor(tessDataPath: String, banksFilePath: String)

    private external fun detect(nv21: ByteArray, width: Int, height: Int, orientation: Int) : DetectedForm?

    private external fun detectBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int) : DetectedForm?

    private external fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int) : List<RecognizedField>?

    private external fun recognizeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int) : List<RecognizedField>?

    private external fun recognizeJPEG(bgr: ByteArray, width: Int, height: Int, orientation: Int) : List<RecognizedField>?
}
