/*
 * Writes a single-page document as a JPEG by copying that page's image file into the document
 * store. It prefers the page's processed image and falls back to the original image when the
 * processed file is not on disk. The copy goes to the path the store strategy gives for the
 * document's id and name.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import java.io.File

import org.apache.commons.io.FileUtils

class JpegComposer(
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val pageFileStorage: PageFileStorage) : Composer {

    private val logger: Logger = LoggerProvider.getLogger()

    override fun composeDocument(document: Document, pages: List<Page>, composerConfig: ComposerConfig) {
        // Any page count other than one, including an empty list, is rejected before any file is
        // touched.
        if (pages.size != 1) throw IllegalArgumentException("Composer can only take 1 page")
        processJpeg(document, pages[0])
    }

    private fun processJpeg(document: Document, page: Page) {
        val documentFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
        val originalFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)
        FileUtils.copyFile(
            when {
                !documentFile.exists() -> originalFile
                else -> documentFile
            }, documentStoreStrategy.getDocumentFile(document.id, document.name)
        )
    }
}
