package io.gallero.sdk.docprocessing

import io.gallero.sdk.entity.DocumentDraft

/**
 * Turns a document draft into the stored document file.
 */
interface DocumentProcessor {

    /**
     * @return the result, or null when the document could not be processed (e.g. no licence)
     */
    fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult?
}
