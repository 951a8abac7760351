/*
 * Prepares business card pages in three steps: optional upright rotation, Otsu binarization, then
 * optional OCR. processPages rotates every page before binarizing any, and results keep the input
 * order. Each result pairs the rotated but unbinarized page with its OCR result, or null when OCR
 * is off.
 */
package io.gallero.sdk.businesscard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.textorientation.TextOrientationScanner
import io.gallero.textorientation.model.TextOrientation
import java.io.IOException
import javax.inject.Inject

internal class BusinessCardsProcessor @Inject constructor(
  private val ocrRecognizer: OpticalCharacterRecognizer,
  private val pageFileStorage: PageFileStorage,
  private val pageProcessor: PageProcessor,
  private val textOrientationScanner: TextOrientationScanner,
) : BusinessCardsImageProcessor {

  @Throws(IOException::class)
  private fun autoRotatePage(page: Page): Page {
    // Decodes the stored DOCUMENT image of the page to detect its text orientation.
    val bitmap: Bitmap = BitmapFactory.decodeFile(
      pageFileStorage.getImageURI(
        pageId = page.pageId,
        type = PageFileStorage.PageFileType.DOCUMENT
      ).path
    )
    // Unrecognized, low-confidence and normal orientations leave the page unchanged. The rotate
    // count grows with the detected angle: 90 gives 1, 180 gives 2 and 270 gives 3.
    return textOrientationScanner.recognizeBitmap(bitmap, 0f).let { textOrientation ->
      when (textOrientation) {
        // don't rotate page
        TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED,
        TextOrientation.TEXT_ORIENTATION_LOWCONFIDENCE,
        TextOrientation.TEXT_ORIENTATION_NORMAL -> page
        // rotate page
        TextOrientation.TEXT_ORIENTATION_ROTATED90 -> pageProcessor.rotate(page, 1)
        TextOrientation.TEXT_ORIENTATION_ROTATED180 -> pageProcessor.rotate(page, 2)
        TextOrientation.TEXT_ORIENTATION_ROTATED270 -> pageProcessor.rotate(page, 3)
      }
    }
  }

  @Throws(IOException::class)
  override fun processPages(
    pages: List<Page>,
    ocrLanguages: Set<Language>,
    performOCR: Boolean,
    performAutoRotation: Boolean
  ): List<BusinessCardsImageProcessor.BusinessCardProcessingResult> {
    // The list is presized to the input, and all rotations finish before binarization and OCR
    // begin.
    val preparedPages = ArrayList<Page>(pages.size)
    pages.forEach { page ->
      preparedPages.add(
        if (performAutoRotation) {
          autoRotatePage(page)
        } else {
          page
        }
      )
    }
    return preparedPages
      .map { initialPage ->
        val ocrPageResult = pageProcessor.applyFilter(initialPage, ImageFilterType.OTSU_BINARIZATION)
        val ocrResult = if (performOCR) {
          // Each page is recognized on its own as a one-element list, so every page gets a
          // separate OCR result.
          ocrRecognizer.recognizeTextFromPages(listOf(ocrPageResult), ocrLanguages)
        } else {
          null
        }
        BusinessCardsImageProcessor.BusinessCardProcessingResult(initialPage, ocrResult)
      }
  }
}
