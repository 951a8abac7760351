package io.gallero.sdk.ocr.process

import java.io.IOException

/**
 * Runs one OCR job that was set up beforehand.
 */
interface OcrPerformer {

    @Throws(IOException::class)
    fun recognize(): OcrResult
}
