/*
 * Routes a draft marked combined to the combined extractor, which yields one document. Any other
 * draft goes to the multiple-documents extractor, which yields one document per page.
 */
package io.gallero.sdk.docprocessing.draft

import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.SnappingDraft

class CompositeDraftExtractor(
    private val combinedDocumentDraftExtractor: CombinedDocumentDraftExtractor,
    private val multipleDocumentsDraftExtractor: MultipleDocumentsDraftExtractor
) : DocumentDraftExtractor {

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> = when {
        draft.isCombined -> combinedDocumentDraftExtractor.extract(draft)
        else -> multipleDocumentsDraftExtractor.extract(draft)
    }

}
