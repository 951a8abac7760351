package io.gallero.sdk.docprocessing.draft

import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.SnappingDraft

/**
 * Splits the pages snapped so far into the drafts of the documents to create.
 */
interface DocumentDraftExtractor {
    fun extract(draft: SnappingDraft): Array<DocumentDraft>
}
