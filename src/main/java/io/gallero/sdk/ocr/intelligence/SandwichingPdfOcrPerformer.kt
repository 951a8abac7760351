/*
 * Runs OCR on a document's pages through the PDF renderer, only when the OCR license check passes,
 * and returns each page's text and blocks together with the document and its stored file.
 * recognize first checks the languages, then calls createPDF, which goes through performOCR to
 * ocrWithAvailableLanguages. That method reads the renderer's iterator one page at a time. The
 * text of all pages is then joined into the document's ocrText, and the document is marked DONE.
 * Any IOException, including the one thrown for missing languages, is logged and the pages go to
 * SimpleComposer instead. The elapsed time is logged only when the license check passes.
 */
package io.gallero.sdk.ocr.intelligence

import android.os.SystemClock
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.process.OcrPerformer
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.ocr.process.OcrResult.OCRPage
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

internal class SandwichingPdfOcrPerformer(
        private val sapManager: SapManager,
        private val pdfRenderer: OcrPdfRenderer,
        private val languages: Set<Language>?,
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val simpleComposer: SimpleComposer,
        config: OcrSettings,
        private val document: Document,
        private val pages: List<Page>) : OcrPerformer {

    private val logger: Logger = LoggerProvider.getLogger()

    private val ocrSettings: OcrSettings = config

    override fun recognize(): OcrResult {

        // This empty default is what the caller gets when the license check fails or when an
        // IOException is thrown before createPDF returns.
        var result = OcrResult(null, null, listOf())

        // When the check returns false, no OCR, composing or timing happens.
        if (sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            val ocrStartedMillis = SystemClock.elapsedRealtime()

            try {
                // A null set and an empty set both abort here. Throwing IOException sends this
                // case into the same catch block as render failures, so the document is still
                // composed without OCR.
                if (languages == null || languages.isEmpty()) {
                    logger.d("OCR", "OCR languages blobs are not available - abort OCR")
                    throw IOException("OCR languages blobs are not available")
                }

                result = createPDF(document, pages, languages)
                // Page texts are joined with no separator, so pages "A" and "B" give "AB".
                val detectedText = StringBuilder().run {
                    result.ocrPages.forEach { (text, _, _, _) -> append(text) }
                    toString()
                }

                saveMetaData(document, detectedText)

            } catch (e: IOException) {
                logger.logException(e)
                // This is the fallback. The pages are composed without an OCR layer, and result
                // keeps its empty default.
                simpleComposer.composeDocument(document, pages)
            }

            // Runs after both the success path and the catch block.
            trackDuration(ocrStartedMillis)
        }

        return result
    }

    private fun saveMetaData(document: Document, detectedText: String) {
        // Changes the Document object in place. Nothing in this method stores it.
        document.ocrStatus = OcrStatus.DONE
        document.ocrText  = detectedText
        trackDocument(document)
    }

    private fun trackDocument(document: Document) {
        if (document.language != null) {
            logger.d("OCR", "Document language assigned: ${document.language?.ocrBlobLanguageTag}")
        }
    }

    private fun createPDF(document: Document, pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        return performOCR(document, pages, availableLanguages)
    }

    private fun performOCR(document: Document, pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        logger.d("OCR", "Starting OCR with languages: $availableLanguages")
        return ocrWithAvailableLanguages(document, pages, availableLanguages)
    }

    private fun ocrWithAvailableLanguages(document: Document, pages: List<Page>, availableLanguages: Set<Language>): OcrResult {

        // startRender is called before the try block, so the finally block runs only once an
        // iterator exists.
        val iterator = pdfRenderer.startRender(document, pages.toTypedArray(), availableLanguages, ocrSettings)

        try {
            return iterator.run {
                val ocrPages = ArrayList<OCRPage>(pages.size)

                // One OCRPage is added for each true result from renderNextPage. The list's
                // capacity is pages.size, but the renderer decides the actual count.
                while (renderNextPage()) {
                    logger.d("OCR", "Page rendered: ${getDetectedText()}")
                    ocrPages += OCRPage(getDetectedText(), getDetectedParagraphs(), getDetectedLines(), getDetectedWords())
                }

                // The file is looked up only after every page has been rendered.
                val file = documentStoreStrategy.getDocumentFile(document.id, document.name)
                OcrResult(document, file, ocrPages)
            }
        } finally {
            // recycle runs whether the loop finishes or throws, so the iterator is released before
            // an IOException reaches recognize.
            iterator.recycle()
        }
    }

    private fun trackDuration(ocrStartedMillis: Long) {
        // elapsedRealtime is monotonic, so clock changes do not skew the result. For example, 2500
        // ms is logged as 2.5 sec.
        val duration = SystemClock.elapsedRealtime() - ocrStartedMillis
        logger.d("OCR", "Ocr total: ${duration / 1000f} sec")
    }
}
