/*
 * Splits a snapping draft into one single-page document per page. The extension is read from the
 * SAVE_SINGLE_AS_JPEG preference once, at construction, so later changes to that preference do not
 * affect an existing instance. Each document gets the draft's name plus that extension, a random
 * id and unscheduled OCR.
 */
package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.entity.SnappingDraft

import java.util.UUID

class MultipleDocumentsDraftExtractor private constructor(private val extension: String) : DocumentDraftExtractor {

    constructor(sharedPreferences: SharedPreferences) : this(fromSharedPreferences(sharedPreferences))

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> {
        // The loop fills every slot from 0 to size minus 1, so requireNoNulls succeeds. An empty
        // draft gives an empty array.
        val drafts = arrayOfNulls<DocumentDraft>(draft.size())
        val size = draft.size()

        for (i in 0 until size) {
            val document = createDocument(draft.documentName + extension)
            drafts[i] = DocumentDraft(document, listOf(draft.getPage(i)))
        }

        return drafts.requireNoNulls()
    }

    private fun createDocument(name: String): Document = Document().apply {
        this.id = UUID.randomUUID().toString()
        this.name = name
        this.pagesCount = 1
        this.ocrStatus = OcrStatus.NOT_SCHEDULED
    }

    companion object {
        private fun fromSharedPreferences(sharedPreferences: SharedPreferences): String =
            when {
                sharedPreferences.getBoolean("SAVE_SINGLE_AS_JPEG", false) -> ".jpg"
                else -> ".pdf"
            }
    }
}
