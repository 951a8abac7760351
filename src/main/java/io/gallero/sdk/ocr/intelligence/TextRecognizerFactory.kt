/*
 * Picks the OCR performer for each request. withPDF wraps a SandwichingPdfOcrPerformer, which
 * renders through the PDF renderer and writes the OCR text onto the given document. withoutPDF
 * wraps a SimpleOcrPerformer, which runs Tesseract on page images and returns a new Document. The
 * factory holds the shared dependencies and passes each call's document, pages and languages
 * through. Every call creates a new performer, so only the constructor dependencies are shared
 * between requests.
 */
package io.gallero.sdk.ocr.intelligence

import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.TextRecognition
import io.gallero.sdk.ocr.process.TextRecognizer
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage

internal class TextRecognizerFactory(private val sapManager: SapManager,
                                     private val pdfRenderer: OcrPdfRenderer,
                                     private val documentStoreStrategy: DocumentStoreStrategy,
                                     private val simpleComposer: SimpleComposer,
                                     private val blobStoreStrategy: BlobStoreStrategy,
                                     private val pageFileStorage: PageFileStorage,
                                     private val ocrSettings: OcrSettings,
                                     private val bitmapBinarizer: OcrPdfRenderer.BitmapBinarizer

) : TextRecognition {

    override fun withPDF(document: Document, pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(SandwichingPdfOcrPerformer(
                sapManager,
                pdfRenderer,
                languages,
                documentStoreStrategy,
                simpleComposer,
                ocrSettings,
                document,
                pages))
    }

    /**
     * This path needs the blob store, page storage and binarizer instead of the renderer, document
     * store and composer. sapManager and ocrSettings go to both paths.
     */
    override fun withoutPDF(pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(SimpleOcrPerformer(sapManager, languages, blobStoreStrategy, pageFileStorage, ocrSettings, bitmapBinarizer, pages))
    }
}
