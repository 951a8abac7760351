/*
 * Turns a snapping draft into one document holding all its pages. The extension is ".jpg" only
 * when the SAVE_SINGLE_AS_JPEG preference is on and the draft has exactly one page; otherwise it
 * is ".pdf". The store strategy then makes the name unique. A new document with a random id and
 * unscheduled OCR wraps the draft's pages.
 */
package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.entity.SnappingDraft
import io.gallero.sdk.persistence.DocumentStoreStrategy

import java.util.UUID

class CombinedDocumentDraftExtractor(
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val sharedPreferences: SharedPreferences) : DocumentDraftExtractor {

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> {
        val extension = when {
            sharedPreferences.getBoolean("SAVE_SINGLE_AS_JPEG", false) && draft.size() == 1 -> ".jpg"
            else -> ".pdf"
        }

        val documentName = documentStoreStrategy.getUniqueName(draft.documentName + extension)
        val document = createDocument(documentName, draft.size())
        return arrayOf(DocumentDraft(document, draft.pages))
    }

    private fun createDocument(name: String, size: Int): Document = Document().apply {
        this.id = UUID.randomUUID().toString()
        this.name = name
        this.pagesCount = size
        this.ocrStatus = OcrStatus.NOT_SCHEDULED
    }
}
