/*
 * Turns a DocumentDraft into a composed document file and reports the outcome. processDocument
 * first makes sure the document's directory exists. It then asks the composer factory for a
 * composer suited to the document and has it compose the draft's pages, using a PdfConfig built
 * from the draft's page size. After that, the monitor is notified and the bitmap cache is emptied.
 * The returned result pairs the document and its pages with the file location the store strategy
 * gives for the document's id and name.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.PdfConfig
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.bitmap.BitmapLruCache
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

internal class DefaultDocumentProcessor(
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val bitmapLruCache: BitmapLruCache,
        private val composerFactory: ComposerFactory,
        private val documentProcessorMonitor: ProcessorMonitor<Document>
) : DocumentProcessor {
    private val logger: Logger = LoggerProvider.getLogger()

    override fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult {
        val document = documentDraft.document
        performProcessing(document, documentDraft.pages, documentDraft.pageSize)
        // Runs only after composing has returned, so the monitor sees the document after its file
        // has been written.
        documentProcessorMonitor.onProcessed(document)
        // The whole bitmap cache is cleared after every processed document, not just the entries
        // for this one.
        bitmapLruCache.evictAll()
        return DocumentProcessingResult(
                document,
                documentDraft.pages,
                documentStoreStrategy.getDocumentFile(document.id, document.name)
        )
    }

    private fun performProcessing(document: Document, pages: List<Page>, pdfSize: PDFPageSize) {
        // The directory is created before the composer runs, so the composer can write the
        // document file into it.
        documentStoreStrategy.ensureDocumentDirectory(document.id)

        val composer: Composer = composerFactory.composerForDocument(document)
        logger.d("Processing", "(${document.name}) Using composer: ${composer.javaClass.simpleName}")
        composer.composeDocument(
                document = document,
                pages = pages,
                config = PdfConfig(pdfSize))
    }
}
