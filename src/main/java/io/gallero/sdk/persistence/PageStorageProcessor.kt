/*
 * Turns a taken picture into a stored page. createPage gives the page a random UUID, creates its
 * directory, then rotates and optionally scales the picture. It writes the result and a preview as
 * the original image. When detection is on, the contour detector looks for a four-point polygon,
 * and the cut-out, size-limited image is written as both the document and the unfiltered document
 * image, each with a preview. Every file is written in the image format and quality from the page
 * storage settings.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.util.bitmap.BitmapUtils
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Creates pages in the page storage from taken pictures and writes their image files.
 */
class PageStorageProcessor(
    private val contourDetector: ContourDetector,
    private val pageStorage: PageStorage,
    private val pageStorageSettings: PageStorageSettings,
    private val imageProcessor: ImageProcessor
) {

    /**
     * The injectable constructor builds its own ContourDetector and ImageProcessor.
     */
    @Inject
    constructor(pageStorage: PageStorage, pageStorageSettings: PageStorageSettings) :
        this(ContourDetector(null), pageStorage, pageStorageSettings, ImageProcessor())

    /**
     * How a picture becomes a page: its orientation, an optional scale, and whether the document
     * in it is looked for (within the required aspect ratios and the region of interest) and cut out.
     */
    class Configuration(
        val detectDocument: Boolean = false,
        val documentImageSizeLimit: Page.Size = Page.Size(Int.MAX_VALUE, Int.MAX_VALUE),
        val scaledImageSize: Float = 1f,
        val scannedImageOrientation: Int = 0,
        val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        val rectOfInterest: RectF? = null
    ) {
        companion object {
            /**
             * JvmStatic lets Java call Configuration.DEFAULT() directly. Each call returns a new
             * instance holding every default.
             */
            @JvmStatic
            fun DEFAULT(): Configuration = Configuration()
        }
    }

    @Throws(IOException::class)
    fun createPage(image: ByteArray, configuration: Configuration): Page {
        // Undecodable bytes raise IOException. The decoded bitmap is recycled even when the bitmap
        // overload throws.
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
            ?: throw IOException("Can't decode the image")
        try {
            return createPage(bitmap, configuration)
        } finally {
            bitmap.recycle()
        }
    }

    @Throws(IOException::class)
    fun createPage(image: Bitmap, configuration: Configuration): Page {
        // A random UUID names both the page and its directory.
        val pageId = UUID.randomUUID().toString()
        val pageDir = pageStorage.getPageDir(pageId)
        // An existing directory is accepted. If it cannot be created, the method stops before any
        // file is written.
        if (!pageDir.exists() && !pageDir.mkdirs()) {
            throw IOException("Can't create the page directory $pageDir")
        }
        // Rotation runs before scaling. When neither applies, the result is the input bitmap
        // itself, and the finally block relies on that.
        val original = scale(rotate(image, configuration.scannedImageOrientation), configuration.scaledImageSize, image)
        try {
            saveBitmapTo(pageStorage.getOriginalImage(pageId), original)
            createPreviewTo(pageStorage.getOriginalImagePreview(pageId), original).recycle()
            // Without detection, the page keeps the default full polygon and DetectionResult.OK.
            var page = Page(pageId, documentImageSizeLimit = configuration.documentImageSizeLimit)
            if (configuration.detectDocument) {
                page = detectDocument(page, original, configuration)
            }
            return page
        } finally {
            // The caller's bitmap is left for the caller to recycle. Only a rotated or scaled copy
            // is recycled here.
            if (original !== image) {
                original.recycle()
            }
        }
    }

    private fun detectDocument(page: Page, image: Bitmap, configuration: Configuration): Page {
        // The detector keeps its settings and its last polygon between calls. Setting it up,
        // detecting and reading the polygon therefore happen inside one lock on it.
        synchronized(contourDetector) {
            // Both settings are set on every call, so values from an earlier configuration never
            // carry over.
            contourDetector.setRequiredAspectRatios(configuration.requiredAspectRatios)
            contourDetector.setRectOfInterest(configuration.rectOfInterest ?: RectF(0f, 0f, 1f, 1f))
            val result = contourDetector.detect(image)
            val polygon: List<PointF> = contourDetector.getPolygonF()
            // If nothing was found or the polygon does not have four points, no document image is
            // written. Only the detection result is recorded, and the page keeps its full polygon.
            if (result == DetectionResult.ERROR_NOTHING_DETECTED || polygon.size != 4) {
                return page.copy(detectionResult = result)
            }
            // Any OK variant, such as OK_BUT_TOO_SMALL, still gets a cut-out, because only
            // ERROR_NOTHING_DETECTED is refused above.
            val cropped = imageProcessor.processBitmap(image, CropOperation(polygon))
            val limit = configuration.documentImageSizeLimit
            val document = BitmapUtils.scaleIfNeeded(cropped, limit.height, limit.width)
            saveBitmapTo(pageStorage.getDocumentImage(page.pageId), document)
            createPreviewTo(pageStorage.getDocumentImagePreview(page.pageId), document).recycle()
            // The unfiltered document image starts out identical to the document image.
            saveBitmapTo(pageStorage.getUnfilteredDocumentImage(page.pageId), document)
            createPreviewTo(pageStorage.getUnfilteredDocumentImagePreview(page.pageId), document).recycle()
            // scaleIfNeeded may return cropped itself, so document is recycled on its own only
            // when it is a different bitmap.
            if (document !== cropped) {
                document.recycle()
            }
            cropped.recycle()
            return page.copy(polygon = polygon, detectionResult = result)
        }
    }

    private fun rotate(image: Bitmap, orientation: Int): Bitmap {
        // Brings any angle into 0..359. For example, -90 becomes 270 and 450 becomes 90.
        val degrees = ((orientation % 360) + 360) % 360
        if (degrees == 0) {
            return image
        }
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // createBitmap applies the rotation matrix with filtering on. For 90 and 270 degrees,
        // width and height swap.
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    private fun scale(image: Bitmap, scale: Float, source: Bitmap): Bitmap {
        // Only factors strictly between 0 and 1 shrink the image. A factor of 1 or more, zero or a
        // negative factor leaves it as it is.
        if (scale <= 0f || scale >= 1f) {
            return image
        }
        // Each side is rounded and kept at least one pixel. For example, 3000x4000 at 0.25 becomes
        // 750x1000, and a 1-pixel side at 0.1 rounds to 0 and is raised back to 1.
        val scaled = Bitmap.createScaledBitmap(image,
            (image.width * scale).roundToInt().coerceAtLeast(1),
            (image.height * scale).roundToInt().coerceAtLeast(1), true)
        // An intermediate rotated bitmap is recycled once it has been scaled, but the caller's
        // source never is.
        if (image !== source && image !== scaled) {
            image.recycle()
        }
        return scaled
    }

    /**
     * Writes the encoded image to the file in the format and quality of the page storage settings.
     */
    @Throws(IOException::class)
    fun saveBitmapTo(file: File, image: ByteArray) {
        // Undecodable bytes throw IOException. The temporary bitmap is recycled whether or not
        // saving succeeds.
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
            ?: throw IOException("Can't decode the image")
        try {
            saveBitmapTo(file, bitmap)
        } finally {
            bitmap.recycle()
        }
    }

    @Throws(IOException::class)
    fun saveBitmapTo(file: File, image: Bitmap) {
        // Missing parent directories are created first. If they cannot be created, IOException is
        // thrown before compressing.
        file.parentFile?.let { if (!it.exists() && !it.mkdirs()) throw IOException("Can't create $it") }
        BitmapUtils.compress(image, compressFormat(), pageStorageSettings.imageQuality, file)
    }

    /**
     * Writes a preview of the image (its longer side at most previewTargetMax) and returns it.
     */
    @Throws(IOException::class)
    fun createPreviewTo(file: File, image: ByteArray): Bitmap {
        // A null from createPreview becomes IOException. The returned preview is the caller's to
        // recycle, as createPage does.
        val preview = BitmapUtils.createPreview(image, pageStorageSettings.previewTargetMax, pageStorageSettings.previewTargetMax)
            ?: throw IOException("Can't decode the image")
        saveBitmapTo(file, preview)
        return preview
    }

    @Throws(IOException::class)
    fun createPreviewTo(file: File, image: Bitmap): Bitmap {
        // The preview is a new bitmap the caller must recycle; the source image is left untouched
        // here.
        val preview = BitmapUtils.createPreview(image, pageStorageSettings.previewTargetMax, pageStorageSettings.previewTargetMax)
            ?: throw IOException("Can't create a preview")
        saveBitmapTo(file, preview)
        return preview
    }

    /**
     * Removes every file of the page.
     */
    fun erasePageData(page: Page) {
        // Kotlin's deleteRecursively removes the page directory with everything below it. Its
        // boolean result is not checked here.
        pageStorage.getPageDir(page.pageId).deleteRecursively()
    }

    /**
     * This when is an expression without else, so it must name every CameraImageFormat. A new
     * format needs its own branch here.
     */
    private fun compressFormat(): Bitmap.CompressFormat = when (pageStorageSettings.imageFormat) {
        CameraImageFormat.JPG -> Bitmap.CompressFormat.JPEG
        CameraImageFormat.PNG -> Bitmap.CompressFormat.PNG
    }
}
