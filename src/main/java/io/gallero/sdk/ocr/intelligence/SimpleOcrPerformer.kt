/*
 * Runs Tesseract directly on page images and builds no PDF, only when the OCR license check
 * passes. For each page it uses the DOCUMENT image if that file exists and the ORIGINAL otherwise.
 * It can binarize the image first, then collects the full text plus paragraph, line and word
 * blocks with pixel boxes, normalized boxes and confidences. Each recognize call creates one
 * TessBaseAPI for the requested languages, reuses it for every page and ends it in a finally
 * block. The result wraps a newly created Document and no file.
 */
package io.gallero.sdk.ocr.intelligence

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.text.TextUtils
import com.googlecode.leptonica.android.Pix
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrPerformer
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.ocr.process.OcrResult.OCRPage
import io.gallero.sdk.ocr.process.OcrResultBlock
import io.gallero.sdk.ocr.process.OcrResultBlock.OcrResultBlockType
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException

internal class SimpleOcrPerformer(
    private val sapManager: SapManager,
    private val languages: Set<Language>,
    private val blobStoreStrategy: BlobStoreStrategy,
    private val pageFileStorage: PageFileStorage,
    private val ocrSettings: OcrSettings,
    private val bitmapBinarizer: OcrPdfRenderer.BitmapBinarizer,
    pages: List<Page>
) : OcrPerformer {

    private val logger: Logger = LoggerProvider.getLogger()

    private val pages: List<Page>

    init {
        this.pages = pages
    }

    override fun recognize(): OcrResult {
        // This empty default is returned when the license check fails or an IOException is caught.
        var result = OcrResult(null, null, listOf())
        if (sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            val ocrStartedMillis = SystemClock.elapsedRealtime()
            // Only IOException is caught. Any other exception leaves recognize before the duration
            // is logged.
            try {
                result = performTessOCR(this.pages, this.languages)
            } catch (e: IOException) {
                logger.logException(e)
            }
            trackDuration(ocrStartedMillis)
        }
        return result
    }

    private fun trackDuration(ocrStartedMillis: Long) {
        val duration = SystemClock.elapsedRealtime() - ocrStartedMillis
        logger.d("OCR", "Ocr total: ${duration / 1000f} sec")
    }

    private fun performTessOCR(pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        logger.d("OCR", "Starting OCR with languages: $availableLanguages")
        return ocrWithAvailableLanguages(pages, availableLanguages)
    }

    private fun ocrWithAvailableLanguages(pages: List<Page>, languages: Set<Language>): OcrResult {
        val tessBaseAPI = initTessApi(Language.languageCodes(languages))

        // This is a capacity hint only. Skipped pages make the list shorter.
        val ocrPages = ArrayList<OCRPage>(pages.size)
        var ocrResult: OcrResult
        try {
            for (page in pages) {
                val imageFile = pageToFile(page)
                // A page is skipped silently when neither of its image files exists, so an index
                // in ocrPages may not match the same index in pages.
                if (imageFile.exists()) {
                    if (ocrSettings.binarizeImage) {
                        // Decodes the whole image into a bitmap in memory before binarizing it.
                        tessBaseAPI.setImage(bitmapBinarizer.binarizeBitmap(BitmapFactory.decodeFile(imageFile.absolutePath), true))
                    } else {
                        tessBaseAPI.setImage(imageFile)
                    }
                    // The text is read first. Each of the three getBlocks passes below then walks
                    // the results for this same image.
                    val recognizedText = tessBaseAPI.utF8Text
                    // Each level runs its own pass, with its own result iterator and its own
                    // thresholded image.
                    val paragraphBlocks = getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlockType.PARAGRAPH)
                    val textLineBlocks = getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlockType.LINE)
                    val wordBlocks = getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlockType.WORD)

                    ocrPages.add(OCRPage(recognizedText, paragraphBlocks, textLineBlocks, wordBlocks))
                }
            }
        } finally {
            // Releases the engine even when a page throws. The instance is not used after this.
            tessBaseAPI.end()
        }

        // This is a new Document that is not linked to the pages.
        val document = Document()
        ocrResult = OcrResult(document, null, ocrPages)

        return ocrResult
    }

    private fun getBlocks(tessBaseAPI: TessBaseAPI, pageIteratorLevel: Int, blockType: OcrResultBlockType): List<OcrResultBlock> {
        val blocks = ArrayList<OcrResultBlock>()

        // The thresholded image is used only to normalize box coordinates, and it is recycled in
        // the finally block.
        val thresholdedImage = tessBaseAPI.thresholdedImage
        val resultIterator = tessBaseAPI.resultIterator
        try {
            // The first block is read at the start position before next is called, because next
            // moves past it. The loop ends when next returns false.
            resultIterator.begin()
            blocks.add(extractBlock(resultIterator, pageIteratorLevel, thresholdedImage, blockType))
            while (resultIterator.next(pageIteratorLevel)) {
                blocks.add(extractBlock(resultIterator, pageIteratorLevel, thresholdedImage, blockType))
            }
        } finally {
            resultIterator.delete()
            thresholdedImage?.recycle()
        }

        return blocks
    }

    private fun extractBlock(resultIterator: ResultIterator, pageIteratorLevel: Int, thresholdedImage: Pix?, blockType: OcrResultBlockType): OcrResultBlock {
        val text = resultIterator.getUTF8Text(pageIteratorLevel)
        val boundingBox = resultIterator.getBoundingBox(pageIteratorLevel)
        var rect = Rect()
        var rectF = RectF()
        // The box is read as left, top, right, bottom. Any other length leaves both rects empty.
        if (boundingBox.size == 4) {
            // (x1, y1, x2, y2) indices become the (0, 1, 2, 3)
            rect = Rect(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3])
            if (thresholdedImage != null) {
                // Coordinates are divided by the thresholded image's size. For example, x1 = 300
                // on an image 1200 wide gives 0.25. When that image is null, rectF stays empty
                // while rect still holds pixel values.
                rectF = RectF(boundingBox[0].toFloat() / thresholdedImage.width, boundingBox[1].toFloat() / thresholdedImage.height, boundingBox[2].toFloat() / thresholdedImage.width, boundingBox[3].toFloat() / thresholdedImage.height)
            }
        }
        val confidence = resultIterator.confidence(pageIteratorLevel)
        return OcrResultBlock(text, rectF, rect, confidence, blockType)
    }

    private fun pageToFile(page: Page): File {
        // The DOCUMENT file is preferred. The ORIGINAL path is returned without checking that it
        // exists; the caller does that check.
        val preparedPageFileUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        val imageFile = File(preparedPageFileUri.path)
        if (imageFile.exists()) {
            return imageFile
        }

        val pictureFileUri = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        return File(pictureFileUri.path)
    }

    private fun initTessApi(languageCodes: List<String>): TessBaseAPI {
        val tessBaseAPI = TessBaseAPI()
        // Language codes are joined with "+", so the codes eng and deu become "eng+deu".
        tessBaseAPI.init(blobStoreStrategy!!.getOcrDataDirectory().toString(), TextUtils.join("+", languageCodes))
        // Automatic page segmentation with orientation and script detection.
        tessBaseAPI.pageSegMode = TessBaseAPI.PageSegMode.PSM_AUTO_OSD
        return tessBaseAPI
    }
}
