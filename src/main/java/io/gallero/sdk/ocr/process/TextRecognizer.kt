/*
 * Passes recognition straight to the given OcrPerformer and returns its result unchanged.
 */
package io.gallero.sdk.ocr.process

import java.io.IOException

class TextRecognizer(private val ocrPerformer: OcrPerformer) {

    @Throws(IOException::class)
    fun recognize(): OcrResult {
        return ocrPerformer.recognize()
    }
}
