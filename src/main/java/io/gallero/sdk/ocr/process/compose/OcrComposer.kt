/*
 * composeDocument checks the OCR license, gathers the languages that have OCR blobs, and hands the
 * pages, languages and settings to the PDF renderer's page iterator. The iterator is advanced one
 * page at a time, its detected text is read at the end, and it is recycled in every case. On
 * success the text and a DONE status are set on the document and the elapsed time is logged. Any
 * IOException on this path sends the pages to the simple composer instead.
 */
package io.gallero.sdk.ocr.process.compose

import android.os.SystemClock
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerConfig
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer
import io.gallero.sdk.ocr.intelligence.OcrSettings
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException

/**
 * An implementation of [Composer] that performs OCR on the pages and renders
 * a searchable pdf of the document. Falls back to the simple composer
 * if OCR fails.
 */
class OcrComposer(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val blobManager: BlobManager,
    private val pdfRenderer: OcrPdfRenderer,
    private val simpleComposer: SimpleComposer,
    private val sapManager: SapManager,
    private val ocrSettings: OcrSettings
) : Composer {

    private val logger: Logger = LoggerProvider.getLogger()

    @Throws(IOException::class)
    override fun composeDocument(document: Document, pages: List<Page>, config: ComposerConfig) {
        // If the OCR feature check fails, this returns without composing anything, not even
        // through the simple composer.
        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) return
        try {
            val ocrStartedMillis = SystemClock.elapsedRealtime()

            val availableLanguages =
                blobManager.getAllLanguagesWithAvailableOcrBlobs()

            // Abort OCR if no languages are available
            if (availableLanguages.isEmpty()) {
                logger.d(TAG, "OCR languages blobs are not available - abort OCR")
                // Thrown so that the catch below routes the pages to the simple composer.
                throw IOException("OCR languages blobs are not available")
            }

            // Metadata is written only after rendering completes, so a failed run leaves ocrStatus
            // and ocrText untouched.
            val detectedText = createPDF(document, pages.toList(), availableLanguages)
            saveMetaData(document, detectedText)

            trackDuration(document, ocrStartedMillis)
        } catch (e: IOException) {
            // The config is not passed on here, and exceptions other than IOException propagate to
            // the caller.
            simpleComposer.composeDocument(document, pages)
        }
    }

    @Throws(IOException::class)
    private fun createPDF(
        document: Document,
        sortedPages: List<Page>,
        availableLanguages: Set<Language>
    ): String {
        return performOCR(document, sortedPages, availableLanguages)
    }

    @Throws(IOException::class)
    private fun performOCR(
        document: Document,
        sortedPages: List<Page>,
        availableLanguages: Set<Language>
    ): String {
        logger.d(TAG, "Starting OCR with languages: $availableLanguages")
        // All available languages go to the renderer together in a single pass.
        return ocrWithDefaultLanguage(document, sortedPages, availableLanguages)
    }

    @Throws(IOException::class)
    private fun ocrWithDefaultLanguage(
        document: Document,
        sortedPages: List<Page>,
        availableLanguages: Set<Language>
    ): String {
        val iterator = pdfRenderer.startRender(
            document,
            sortedPages.toTypedArray(),
            availableLanguages,
            ocrSettings
        )
        try {
            // Each call renders one more page, and the loop ends when the call returns false.
            while (iterator.renderNextPage()) {
                logger.d(TAG, "Page rendered: " + iterator.getDetectedText())
            }
            return iterator.getDetectedText()
        } finally {
            // Runs whether rendering finishes or throws, before any IOException reaches the
            // fallback in composeDocument.
            iterator.recycle()
        }
    }

    private fun saveMetaData(document: Document, detectedText: String) {
        // Only the passed Document object is changed; nothing here writes it through
        // documentStoreStrategy.
        document.ocrStatus = OcrStatus.DONE
        document.ocrText = detectedText
        trackDocument(document)
    }

    private fun trackDuration(document: Document, startTime: Long) {
        document.language ?: return
        // The elapsed milliseconds are converted to seconds, so 2500 ms logs as 2.5 sec.
        val duration = (SystemClock.elapsedRealtime() - startTime).toFloat() / 1000f
        logger.d(TAG, "Ocr total: $duration sec")
    }

    private fun trackDocument(document: Document) {
        if (document.language == null) {
            return
        }

        document.language?.let {
            logger.d(TAG, "Document language assigned: ${it.getOcrBlobLanguageTag()}")
        }
    }

    companion object {
        private const val TAG = "OCR"
    }
}
