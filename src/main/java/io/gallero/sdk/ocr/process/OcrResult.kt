/*
 * Holds an OCR run's outcome: an optional sandwiched PDF as Document or File, plus per-page text
 * with paragraph, line and word blocks.
 */
package io.gallero.sdk.ocr.process

import io.gallero.sdk.entity.Document
import java.io.File

data class OcrResult(
    @JvmField val sandwichedPdfDocument: Document? = null,
    @JvmField val sandwichedPdfDocumentFile: File? = null,
    @JvmField val ocrPages: List<OCRPage> = emptyList()
) {
    /**
     * Recomputed on each read by joining page texts in list order with no separator; no pages
     * gives an empty string.
     */
    val recognizedText: String
        get() {
            val recognizedText = StringBuilder()
            ocrPages.forEach {
                recognizedText.append(it.text)
            }
            return recognizedText.toString()
        }

    data class OCRPage(
        @JvmField val text: String,
        @JvmField val paragraphs: List<OcrResultBlock>,
        @JvmField val lines: List<OcrResultBlock>,
        @JvmField val words: List<OcrResultBlock>
    )
}
