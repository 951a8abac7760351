package io.gallero.sdk.ocr.intelligence

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils

import com.googlecode.leptonica.android.Pix
import com.googlecode.leptonica.android.ReadFile
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import com.googlecode.tesseract.android.TessPdfRenderer

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrResultBlock
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage

import java.io.File
import java.io.FileOutputStream

import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils

/**
 * Renders pages to a multi-page PDF document with recognized text
 * using a [TessBaseAPI] and a [TessPdfRenderer].
 *
 * @param context a context, used to get the external cache directory for temporary files
 * @param documentStoreStrategy storage strategy for documents
 * @param pageFileStorage storage for pages used in PDF generation
 * @param blobStoreStrategy storage providing the OCR data directory
 * @param bitmapBinarizer default used implementation of bitmap binarization
 */
class OcrPdfRenderer(private val context: Context,
                          private val documentStoreStrategy: DocumentStoreStrategy,
                          private val pageFileStorage: PageFileStorage,
                          private val blobStoreStrategy: BlobStoreStrategy,
                          private val bitmapBinarizer: OcrPdfRenderer.BitmapBinarizer) {

    /**
     * Creates an instance of [RenderIterator] to iterate over pages of the [pages]
     * collection and render them to a single PDF file.
     *
     * @return an instance of [RenderIterator]
     */
    fun startRender(document: Document, pages: Array<Page>,
                    languages: Collection<Language>, ocrSettings: OcrSettings): RenderIterator =
            RenderIteratorImpl(document, pages, languages, ocrSettings)

    /**
     * Iterator over a collections of [Page]s, used to render each of them to a new page
     * of a destination PDF file.
     */
    interface RenderIterator {

        /**
         * Renders the next page of the collection.
         *
         * @return true if a next page has been rendered, otherwise (if this iterator has no more pages) false
         */
        fun renderNextPage(): Boolean

        /**
         * Returns detected paragraphs of the page rendered last.
         *
         * @return a list of detected paragraphs
         */
        fun getDetectedParagraphs(): List<OcrResultBlock>

        /**
         * Returns detected lines of the page rendered last.
         *
         * @return a list of detected lines
         */
        fun getDetectedLines(): List<OcrResultBlock>

        /**
         * Returns detected words of the page rendered last.
         *
         * @return a list of detected words
         */
        fun getDetectedWords(): List<OcrResultBlock>

        /**
         * Returns detected text of the page rendered last.
         *
         * @return the OCR result text
         */
        fun getDetectedText(): String

        /**
         * Returns the last processed page (rendered last time), i.e. the page at
         * [getLastProcessedPosition], or null before the first page has been rendered.
         *
         * @return the last processed (rendered) page, or null
         */
        fun getLastProcessedPage(): Page?

        /**
         * Returns the position of the last processed page (rendered last time) in this collection.
         *
         * @return a last processed (rendered) page position
         */
        fun getLastProcessedPosition(): Int

        /**
         * Recycles and cleans up all resources used by this renderer.
         */
        fun recycle()

    }

    /**
     * Implementation of [RenderIterator] interface.
     *
     * @param document the document whose PDF file is written
     * @param pages an array of pages to render
     * @param languages a collection of languages to use for text recognition
     * @param ocrSettings OCR settings
     */
    private inner class RenderIteratorImpl(document: Document,
                                           private val pages: Array<Page>,
                                           languages: Collection<Language>,
                                           private val ocrSettings: OcrSettings) : RenderIterator {

        /**
         * Index of the next page to render. It equals pages.size once every page is done.
         */
        private var currentPosition = 0
        private var paragraphs: MutableList<OcrResultBlock> = ArrayList()
        private var lines: MutableList<OcrResultBlock> = ArrayList()
        private var words: MutableList<OcrResultBlock> = ArrayList()
        private val tempRotatedFiles: MutableList<File> = ArrayList()

        /**
         * Replaced on every renderNextPage, so it holds only the last rendered page's text.
         */
        var detectedTextBuilder = StringBuilder()

        override fun getDetectedText(): String {
            return detectedTextBuilder.toString()
        }

        // the TessBaseAPI, we are using
        private val tessBaseAPI: TessBaseAPI
        // the TessPdfRenderer, we are using
        private val tessPdfRenderer: TessPdfRenderer

        init {
            // The document directory must exist before the PDF renderer creates its output file
            // there.
            documentStoreStrategy.getDocumentDir(document.id).mkdirs()
            val documentFile = documentStoreStrategy.getDocumentFile(document.id, document.name)
            // Tesseract takes several languages as one "+"-joined string, e.g. codes "eng" and
            // "deu" become "eng+deu".
            tessBaseAPI = initTessApi(Language.languageCodes(languages))
            // The renderer gets an output base path without extension, e.g. ".../id.pdf" becomes
            // ".../id"; Tesseract appends ".pdf" itself.
            tessPdfRenderer = TessPdfRenderer(tessBaseAPI, FilenameUtils.removeExtension(documentFile.path))
        }

        private fun initTessApi(languageCodes: List<String>): TessBaseAPI {
            val tessBaseApi = TessBaseAPI()
            tessBaseApi.init(blobStoreStrategy.getOcrDataDirectory().toString(),
                    TextUtils.join("+", languageCodes))
            tessBaseApi.pageSegMode = TessBaseAPI.PageSegMode.PSM_AUTO_OSD
            return tessBaseApi
        }

        override fun renderNextPage(): Boolean {
            // Cleared before the end check, so after the last page the getters return empty
            // results and the getDetectedText call returns "".
            resetDataHolders()
            // Once all pages are done this returns false and leaves the position unchanged.
            if (currentPosition >= pages.size) {
                return false
            }
            // The document must be started before the first addPageToDocument.
            if (currentPosition == 0) {
                tessBaseAPI.beginDocument(tessPdfRenderer)
            }
            val page = pages[currentPosition]
            savePage(tessBaseAPI, tessPdfRenderer, page, detectedTextBuilder)
            // Ends the document right after the last page, so the PDF is finished without a
            // further call.
            if (currentPosition == pages.size - 1) {
                tessBaseAPI.endDocument(tessPdfRenderer)
            }
            // Advances even when savePage skipped a page that had no image file.
            currentPosition++
            return true
        }

        private fun resetDataHolders() {
            detectedTextBuilder = StringBuilder()
            paragraphs = ArrayList()
            lines = ArrayList()
            words = ArrayList()
        }

        private fun savePage(tessBaseAPI: TessBaseAPI,
                             tessPdfRenderer: TessPdfRenderer,
                             page: Page,
                             detectedText: StringBuilder) {
            // use a processed image, if exists
            var file = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
            // Falls back to the original image when no processed DOCUMENT image exists.
            val originalImage = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)
            if (!file.exists()) {
                file = originalImage
            }
            // With neither file present the page adds nothing to the PDF or the results.
            if (!file.exists()) { return }
            val bitmap = BitmapFactory.decodeFile(file.path)

            // binarize the bitmap image, if the option is set, or read as pix
            val pix = if (ocrSettings.binarizeImage) {
                // Passing false keeps the source bitmap alive, because the unbinarized image is
                // still written to the temp JPEG below. The binarized copy is recycled once read
                // into pix.
                val binarized = bitmapBinarizer.binarizeBitmap(bitmap, false)
                val pix = ReadFile.readBitmap(binarized)
                binarized.recycle()
                pix
            } else ReadFile.readBitmap(bitmap)

            // The PDF gets this JPEG (quality 90) of the unbinarized bitmap, while pix is what
            // Tesseract recognizes.
            val finalImage = writeRotatedBitmapTempFile(page, bitmap)

            // Recognition runs here; the text and result iterators read below depend on it.
            tessBaseAPI.addPageToDocument(pix, finalImage.path, tessPdfRenderer)

            // collect the recognized text and result blocks
            detectedText.append(tessBaseAPI.utF8Text)
            paragraphs.addAll(getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlock.OcrResultBlockType.PARAGRAPH))
            lines.addAll(getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlock.OcrResultBlockType.LINE))
            words.addAll(getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlock.OcrResultBlockType.WORD))

            // Freed only after getBlocks, which reads this page's results.
            pix.recycle()
            bitmap.recycle()
        }

        private fun getBlocks(tessBaseAPI: TessBaseAPI,
                              pageIteratorLevel: Int,
                              blockType: OcrResultBlock.OcrResultBlockType): List<OcrResultBlock> {
            val blocks = ArrayList<OcrResultBlock>()

            val thresholdedImage = tessBaseAPI.thresholdedImage
            val resultIterator = tessBaseAPI.resultIterator
            // next() moves past the current element, so the first block is taken before the loop.
            // A page with no text still yields one block.
            resultIterator.begin()

            blocks.add(extractBlock(resultIterator, pageIteratorLevel, thresholdedImage, blockType))
            while (resultIterator.next(pageIteratorLevel)) {
                blocks.add(extractBlock(resultIterator, pageIteratorLevel, thresholdedImage, blockType))
            }
            resultIterator.delete()
            thresholdedImage?.recycle()
            return blocks
        }

        private fun extractBlock(resultIterator: ResultIterator,
                                 pageIteratorLevel: Int,
                                 thresholdedImage: Pix?,
                                 blockType: OcrResultBlock.OcrResultBlockType): OcrResultBlock {
            val text = resultIterator.getUTF8Text(pageIteratorLevel)
            // The box is expected as four values: left, top, right, bottom.
            val boundingBox = resultIterator.getBoundingBox(pageIteratorLevel)
            // rects stay empty unless a complete bounding box is available
            var rect = Rect()
            var rectf = RectF()
            // The relative rect divides by the thresholded image size, e.g. left 50 on a width of
            // 1000 gives 0.05. It stays empty when that image is null.
            if (boundingBox.size == 4) {
                rect = Rect(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3])
                thresholdedImage?.let {
                    rectf = RectF(boundingBox[0].toFloat() / it.width,
                            boundingBox[1].toFloat() / it.height,
                            boundingBox[2].toFloat() / it.width,
                            boundingBox[3].toFloat() / it.height)
                }
            }
            val confidence = resultIterator.confidence(pageIteratorLevel)
            return OcrResultBlock(text, rectf, rect, confidence, blockType)
        }

        private fun writeRotatedBitmapTempFile(page: Page, bitmap: Bitmap): File {
            // createTempFile adds a random part, so rendering the same page twice never collides.
            // Files are tracked so recycle can delete them.
            val rotatedFile = File.createTempFile("gallero_", page.pageId + ROTATED_TEMP_FILE_SUFFIX,
                    context.externalCacheDir)
            var out: FileOutputStream? = null
            try {
                out = FileOutputStream(rotatedFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            } finally {
                IOUtils.closeQuietly(out)
            }
            tempRotatedFiles.add(rotatedFile)
            return rotatedFile
        }

        override fun getDetectedParagraphs(): List<OcrResultBlock> {
            return paragraphs
        }

        override fun getDetectedLines(): List<OcrResultBlock> {
            return lines
        }

        override fun getDetectedWords(): List<OcrResultBlock> {
            return words
        }

        override fun getLastProcessedPage(): Page? {
            return if (currentPosition > 0) pages[currentPosition - 1] else null
        }

        /**
         * Returns -1 before the first page has been rendered.
         */
        override fun getLastProcessedPosition(): Int = currentPosition - 1

        /**
         * Call once when rendering is finished. It deletes the temp JPEGs and ends the Tesseract
         * API, so the iterator cannot render afterwards.
         */
        override fun recycle() {
            // delete all temporary files
            for (file in tempRotatedFiles) { FileUtils.deleteQuietly(file) }
            tempRotatedFiles.clear()
            tessBaseAPI.end()
            tessPdfRenderer.recycle()
        }
    }

    companion object {
        private const val ROTATED_TEMP_FILE_SUFFIX = "_rotated"
    }

    /**
     * The interface for selecting details and overriding the implementation of the
     * [Bitmap] binarization algorithm.
     *
     * Can be used to provide more complex binarization algorithm.
     */
    interface BitmapBinarizer {
        /**
         * With recycle true the input bitmap may be recycled; the renderer always passes false.
         */
        fun binarizeBitmap(bitmap: Bitmap, recycle: Boolean): Bitmap
    }
}
