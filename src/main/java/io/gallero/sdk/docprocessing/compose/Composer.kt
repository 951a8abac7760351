package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize
import java.io.IOException

/**
 * Writes the file of a document from its pages.
 */
interface Composer {

    @Throws(IOException::class)
    fun composeDocument(document: Document, pages: List<Page>, config: ComposerConfig = PdfConfig(PDFPageSize.FROM_IMAGE))
}
