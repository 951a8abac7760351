/*
 * Builds a PDF file either from image files or from existing pages. Both paths wrap the pages in a
 * SnappingDraft with a random UUID name, extract a document draft, set its page size and process
 * it. The result's thumbnail is then cleaned up and its file is returned, or null if the license
 * check fails or processing gives no result.
 */
package io.gallero.sdk.process

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.docprocessing.DocumentProcessor
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor
import io.gallero.sdk.entity.SnappingDraft
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.util.FileChooserUtils

import java.io.File
import java.util.UUID

class GalleroPDFRenderer(private val context: Context,
                         private val documentDraftExtractor: DocumentDraftExtractor,
                         private val documentProcessor: DocumentProcessor,
                         private val pageFileStorage: PageFileStorage,
                         private val cleaner: Cleaner,
                         private val sapManager: SapManager
) : PDFRenderer {

    override fun renderDocumentFromImages(imageFileUris: List<Uri>, pageSize: PDFPageSize): File? {

        // The license check comes first, so no bitmaps are decoded or stored when PDF creation is
        // not allowed.
        if (!sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) {
            return null
        }

        // Each URI is resolved to a file path and decoded into a bitmap, which is stored through
        // pageFileStorage. The value add returns becomes a Page, and the input order is kept.
        val pages = imageFileUris.map {
            val bitmap = BitmapFactory.decodeFile(FileChooserUtils.getPath(context, it))
            pageFileStorage.add(bitmap)
        }.map { Page(it) }

        val draft = SnappingDraft(pages.toMutableList())
        draft.documentName = UUID.randomUUID().toString()

        // Only the first draft the extractor returns is used, and its page size is replaced with
        // the caller's choice.
        val documentDraft = documentDraftExtractor.extract(draft)[0]
        documentDraft.pageSize = pageSize

        val result = documentProcessor.processDocument(documentDraft)
        // Thumbnail cleanup runs only when processing gave a result; a null result skips it, and
        // the method then returns null.
        result?.let { cleaner.cleanUpDocumentThumbnail(it.document) }
        return result?.documentFile
    }

    override fun renderDocumentFromPages(pages: List<Page>, pageSize: PDFPageSize): File? {
        if (!sapManager.checkLicenseStatus(SdkFeature.PDFCreation)) {
            return null
        }

        val draft = SnappingDraft(pages.toMutableList())
        draft.documentName = UUID.randomUUID().toString()

        val documentDraft = documentDraftExtractor.extract(draft)[0]
        documentDraft.pageSize = pageSize

        val result = documentProcessor.processDocument(documentDraft)
        result?.let { cleaner.cleanUpDocumentThumbnail(it.document) }
        return result?.documentFile
    }
}
