package io.gallero.sdk.persistence.cleanup

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor

/**
 * Keeps no state of its own. Every method hands off to the store strategy or the page processor.
 */
class Cleaner(
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val pageStorageProcessor: PageStorageProcessor
) {

    /**
     * Clean up data associated with the passed list of pages.
     * Data is all data associated with the page including but not limited to original, document,
     * preview images, OCR data, etc.
     *
     * Cleaning up the page contents is not enough to say that the page is removed, on the onther hand,
     * when actual data removal is needed, this is the method to go.
     *
     * @param pages page list for which data will be removed.
     */
    fun cleanUpPagesData(pages: List<Page>) {
        // Pages are erased in list order, and an empty list does nothing. Nothing here catches
        // exceptions, so a failure on one page stops the rest.
        pages.forEach {
            pageStorageProcessor.erasePageData(it)
        }
    }

    /**
     * Remove all data associated with the document.
     * This includes not only pages data, but also, if any, the thumbnail and all data associated with the document.
     *
     * @param document document for which data has to be removed.
     */
    fun cleanUpDocumentData(document: Document) {
        // Both id and name are passed, while the thumbnail-only erase below needs just the id.
        documentStoreStrategy.eraseDocument(document.id, document.name)
    }

    /**
     * Clean the data associated with the document only, excluding the pages data.
     * Data is thumbnail, pdf preview, and other document associated data.
     *
     * @param document document for which the data has to be removed.
     */
    fun cleanUpDocumentThumbnail(document: Document) {
        // Only the thumbnail and other document-level data go; page data is left for
        // cleanUpPagesData.
        documentStoreStrategy.eraseDocumentThumbnail(document.id)
    }
}
