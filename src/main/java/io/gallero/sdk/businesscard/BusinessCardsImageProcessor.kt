package io.gallero.sdk.businesscard

import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.persistence.Page
import java.io.IOException

interface BusinessCardsImageProcessor {

  /**
   * Performs image processing steps on a list of [Page] objects,
   * such as auto-rotation and binarization, and optionally runs OCR on the processed pages.
   *
   * @param pages The list of pages to be processed.
   * @param ocrLanguages A set of languages to be used for OCR. Defaults to an empty set.
   * @param performOCR Flag to determine whether OCR should be performed. Defaults to `true`.
   * @param performAutoRotation Whether to automatically rotate each page based on detected orientation. Defaults to `true`.
   * @return A list of results, each holding the (possibly rotated) page and its OCR result, or `null` if OCR was not performed.
   */
  @Throws(IOException::class)
  fun processPages(
    pages: List<Page>,
    ocrLanguages: Set<Language> = emptySet(),
    performOCR: Boolean = true,
    performAutoRotation: Boolean = true
  ): List<BusinessCardProcessingResult>

  /**
   * page is the page after optional rotation, not the binarized copy used for OCR. ocrResult is
   * null when OCR was skipped.
   */
  data class BusinessCardProcessingResult(
    val page: Page,
    val ocrResult: OcrResult?
  )
}
