/*
 * Builds a PDF from page images and writes it to the document store. It refuses documents with a
 * positive size and takes the page size from a PdfConfig. It then adds one PDF page per input
 * page, in list order. Finally it writes the PDF to the file the store strategy returns for the
 * document.
 */
package io.gallero.sdk.docprocessing.compose

import crl.android.pdfwriter.PDFWriter

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.bitmap.BitmapUtils
import io.gallero.sdk.util.pdf.PdfUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import org.apache.commons.io.IOUtils

class SimpleComposer(
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val pageFileStorage: PageFileStorage) : Composer {

    override fun composeDocument(document: Document, pages: List<Page>, composerConfig: ComposerConfig) {
        // A positive size is treated as an existing document, so no PDF is built or written.
        if (document.size > 0)
            throw IOException("Document already exists")

        val pdfWriter = PDFWriter()
        // Any config that is not a PdfConfig falls back to sizing each page from its image.
        val pdfPageSize = when (composerConfig) {
            is PdfConfig -> composerConfig.pdfPageSize
            else -> PDFPageSize.FROM_IMAGE
        }
        composePDF(pdfWriter, pages, pdfPageSize)
        writeDocumentToFile(document, pdfWriter)
    }

    private fun composePDF(pdfWriter: PDFWriter, pages: List<Page>, pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE) {
        var file: File
        for (page in pages) {
            file = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
            val originalFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)

            // Uses the processed image when it exists on disk, otherwise the original capture.
            file = when {
                !file.exists() -> originalFile
                else -> file
            }

            // Bounds come from the page-size option and the image's own bounds. Converting them to
            // Int truncates, so a width of 595.8 becomes 595.
            val bounds = PdfUtils.calculatePageBounds(pageSize, BitmapUtils.getBitmapBounds(file.path), 0)

            val pageWidth = bounds.width().toInt()
            val pageHeight = bounds.height().toInt()
            pdfWriter.newPage(pageWidth, pageHeight)
            pdfWriter.addJPGImageKeepRatio(pageWidth, pageHeight, 0, file.path)
        }

        pdfWriter.setDocumentInfo("/Creator (Gallero for Android)")
    }

    private fun writeDocumentToFile(document: Document, pdfWriter: PDFWriter) {
        val documentFile = documentStoreStrategy.getDocumentFile(document.id, document.name)

        // Nullable so the finally block can close whatever was opened; if opening the file throws,
        // out stays null.
        var out: OutputStream? = null
        try {
            out = BufferedOutputStream(FileOutputStream(documentFile))
            pdfWriter.write(out)
            out.flush()
        } finally {
            IOUtils.closeQuietly(out)
        }
    }
}
