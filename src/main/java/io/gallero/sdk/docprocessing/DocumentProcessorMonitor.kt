/*
 * Fills in a processed document's size and thumbnail path from the files the store strategy finds
 * for its id and name; it changes the passed document in place instead of returning a copy.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy

internal class DocumentProcessorMonitor(
        private val documentStoreStrategy: DocumentStoreStrategy
) : ProcessorMonitor<Document> {

    override fun onProcessed(objectToProcess: Document) {
        val id = objectToProcess.id
        val documentFile = documentStoreStrategy.getDocumentFile(id, objectToProcess.name)
        val thumbnailFile = documentStoreStrategy.getThumbnailFile(id)
        // File.length() returns 0 when the file does not exist, so a document with no file gets
        // size 0 and no exception is thrown.
        objectToProcess.size = documentFile.length()
        objectToProcess.thumbnailUri = thumbnailFile.path
    }
}
