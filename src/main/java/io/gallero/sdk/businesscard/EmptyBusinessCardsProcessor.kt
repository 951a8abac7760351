/*
 * Implements BusinessCardsImageProcessor without doing any work: processPages ignores all inputs
 * and always returns an empty list.
 */
package io.gallero.sdk.businesscard

import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.Page

class EmptyBusinessCardsProcessor : BusinessCardsImageProcessor {
  override fun processPages(
    pages: List<Page>,
    ocrLanguages: Set<Language>,
    performOCR: Boolean,
    performAutoRotation: Boolean
  ): List<BusinessCardsImageProcessor.BusinessCardProcessingResult> = emptyList()
}
