/*
 * Edits the images stored for a page. Most methods load a bitmap from page file storage through
 * the content resolver, run a list of crop, filter, tune or rotate operations through
 * ImageProcessor, write the results back by PageFileType and return a copy of the page with
 * updated fields. ORIGINAL is the source for detection, rotation and cropping. UNFILTERED_DOCUMENT
 * holds the crop without any filter and is the source for filter changes and previews. DOCUMENT
 * holds the filtered result. A missing source file or a null processor result raises IOException.
 */
package io.gallero.sdk.docprocessing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.provider.MediaStore

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.Operation
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.process.TuneOperation
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.bitmap.BitmapUtils

import java.io.File
import java.io.IOException
import kotlin.math.abs

/**
 * Page processor class
 * Provides the transformations applied to a Page object
 */
class PageProcessor(
    private var context: Context,
    private val pageFileStorage: PageFileStorage,
    private val contourDetector: ContourDetector,
    private val imageProcessor: ImageProcessor) {

    /**
     * applies filter
     */
    fun applyFilter(page:Page, filter: ImageFilterType):Page {
        // Only the filter changes; the page's current tunes and filter order are kept.
        return applyFilterTunes(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * applies filter and tunes
     */
    fun applyFilterTunes(page: Page, filter:ImageFilterType, tunes: List<TuneOperation>, filterOrder:Int): Page {
        // Reads from the unfiltered crop, so a new filter replaces the old one instead of being
        // applied on top of the DOCUMENT image.
        val imageURI = pageFileStorage.getImageURI(page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        if (!File(imageURI.path).exists()) throw IOException("Unfiltered document image does not exists for this page.")

        val imageFromPage = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURI)
        val result = imageProcessor.processBitmap(imageFromPage, getOperationsForFilterAndTunes(filterOrder, filter, tunes))
                ?: throw IOException("Unable to apply filter and tunes")
        // Overwrites the DOCUMENT image; the UNFILTERED_DOCUMENT image and the filtered previews
        // are left as they are.
        pageFileStorage.setImageForId(result, page.pageId, PageFileType.DOCUMENT)
        result.recycle()

        // The filter, tunes and filterOrder passed in are stored on the returned page.
        return page.copy(filter = filter, tunes = tunes, filterOrder = filterOrder)
    }

    /**
     * generate filtered preview (read from unfiltered storage, apply filter and tunes, store and return the Bitmap)
     */
    fun generateFilteredPreview(page:Page, filter:ImageFilterType): Bitmap {
        return generateFilteredPreview(page, filter, page.tunes, page.filterOrder)
    }

    fun generateFilteredPreview(page:Page, filter:ImageFilterType, tunes: List<TuneOperation>, filterOrder:Int): Bitmap {
        val imageURI = pageFileStorage.getImageURI(page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        if (!File(imageURI.path).exists()) throw IOException("Unfiltered document image does not exists for this page.")
        val imageFromPage = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURI)
        val filteredImage = imageProcessor.processBitmap(imageFromPage, getOperationsForFilterAndTunes(filterOrder, filter, tunes))
                ?: throw IOException("Unable to generate filtered preview")
        // The storage builds and returns the preview bitmap itself, so both the loaded source and
        // the full filtered bitmap can be recycled before returning.
        val result = pageFileStorage.generateAndSetFilteredPreviewForId(filteredImage, page.pageId, filter)
        imageFromPage.recycle()
        filteredImage.recycle()
        return result
    }

    /**
     * Runs contour detection on the ORIGINAL image; when detect returns null, nothing is written
     * and the same page is returned.
     */
    fun detectDocument(page:Page):Page{
        val imageURI = pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL)
        if (!File(imageURI.path).exists()) throw IOException("Original image does not exists for this page.")
        val imageFromPage = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURI)
        val detectionResult = contourDetector.detect(imageFromPage)
        if (detectionResult != null){
            // The polygon is read from the detector after detect; a null polygon becomes an empty
            // list and is still passed on as the crop polygon.
            val quad = contourDetector.getPolygonF() ?: emptyList()

            // A single processBitmap call crops to the polygon and then applies the page's filter
            // and tunes in the order from getOperationsForFilterAndTunes.
            val filteredWithOriginalColorsImage = cropApplyFiltersTunesFromPage(imageProcessor, imageFromPage, quad, page)
            // Scales only when both width and height limits are set; Int.MAX_VALUE in either
            // dimension means no limit. A null result from either branch throws.
            val scaledFilteredWithOriginalColorsImage = if (page.documentImageSizeLimit.height != Int.MAX_VALUE && page.documentImageSizeLimit.width != Int.MAX_VALUE && filteredWithOriginalColorsImage != null) {
                BitmapUtils.scaleIfNeeded(filteredWithOriginalColorsImage, page.documentImageSizeLimit.width, page.documentImageSizeLimit.height)
            } else {
                filteredWithOriginalColorsImage
            } ?: throw IOException("Unable to scale image")

            // With filter NONE and no tunes, the filtered bitmap doubles as the
            // unfiltered image. Otherwise a plain crop is made, and that crop is not scaled.
            val coloredCroppedImage = if(page.filter != ImageFilterType.NONE || page.tunes.isNotEmpty()) {
                imageProcessor.processBitmap(imageFromPage, listOf(CropOperation(quad)))
            } else scaledFilteredWithOriginalColorsImage
            coloredCroppedImage ?: throw IOException("Unable to crop image")

            pageFileStorage.setImageForId(scaledFilteredWithOriginalColorsImage, page.pageId, PageFileType.DOCUMENT)
            pageFileStorage.setImageForId(coloredCroppedImage, page.pageId, PageFileType.UNFILTERED_DOCUMENT)
            // Previews were built from the previous crop, so they are deleted once the crop
            // changes.
            pageFileStorage.removeFilteredPreviewImages(page.pageId)

            imageFromPage.recycle()
            scaledFilteredWithOriginalColorsImage.recycle()
            coloredCroppedImage.recycle()
            filteredWithOriginalColorsImage?.recycle()

            // Only polygon and detectionResult change; filter and tunes stay, because they were
            // already applied to the new crop.
            return page.copy(polygon = quad, detectionResult = detectionResult)
        }
        return page
    }

    /**
     * times counts quarter turns. ORIGINAL must exist and is always rotated, while DOCUMENT and
     * UNFILTERED_DOCUMENT are rotated only if they exist, so a page that was never detected can
     * still be rotated.
     */
    fun rotate(page: Page, times:Int): Page {
        val imageURI = pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL)
        if (!File(imageURI.path).exists()) throw IOException("Original image does not exists for this page.")

        val rotationDegree = calculateRotationDegree(times)
        val imageFromPageOriginal = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURI)
        rotateAndSavePageImage(imageFromPageOriginal, rotationDegree, page.pageId, PageFileType.ORIGINAL, imageProcessor)
        imageFromPageOriginal.recycle()

        val imageURIColorRotated = pageFileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT)
        if (File(imageURIColorRotated.path).exists()) {
            val imageFromPageColor = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURIColorRotated)
            rotateAndSavePageImage(imageFromPageColor, rotationDegree, page.pageId, PageFileType.DOCUMENT, imageProcessor)
            imageFromPageColor.recycle()
        }

        val imageURICropped = pageFileStorage.getImageURI(page.pageId, PageFileType.UNFILTERED_DOCUMENT)
        if (File(imageURICropped.path).exists()) {
            val imageFromPageCropped = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURICropped)
            rotateAndSavePageImage(imageFromPageCropped, rotationDegree, page.pageId, PageFileType.UNFILTERED_DOCUMENT, imageProcessor)
            imageFromPageCropped.recycle()
        }
        // The previews no longer match the rotated images, so they are removed.
        pageFileStorage.removeFilteredPreviewImages(page.pageId)

        val oldPolygon = page.polygon
        // An empty polygon stays empty; otherwise it is rotated by the same angle so it keeps
        // matching the rotated ORIGINAL.
        val polygon = if(oldPolygon.isEmpty()) oldPolygon else PolygonHelper.rotatePolygon(page.polygon, rotationDegree.toFloat())
        return page.copy(polygon = polygon)
    }

    /**
     * The polygon must be in the coordinates of the current, unrotated ORIGINAL, because cropping
     * happens before rotation. Unlike detectDocument, the unfiltered crop here is scaled to the
     * page's size limit.
     */
    fun cropAndRotate(page: Page, times: Int, polygon: List<PointF>): Page {
        val pageId = page.pageId
        val imageURI = pageFileStorage.getImageURI(pageId, PageFileType.ORIGINAL)
        if (!File(imageURI.path).exists()) throw IOException("Original image does not exists for this page.")

        val rotationDegree = calculateRotationDegree(times)
        val imageFromPage = MediaStore.Images.Media.getBitmap(context.contentResolver, imageURI)
        val originalCropped = imageProcessor.processBitmap(imageFromPage, listOf(CropOperation(polygon), RotateOperation(rotationDegree)))
                ?: throw IOException("Unable to crop and rotate")
        val originalCroppedScaled = scaleBitmapIfNeeded(originalCropped, page.documentImageSizeLimit)
        pageFileStorage.setImageForId(originalCroppedScaled, pageId, PageFileType.UNFILTERED_DOCUMENT)
        originalCroppedScaled.recycle()

        // Applies the crop, then the filter and tunes, then the rotation, all from the same
        // unrotated source bitmap as the unfiltered crop.
        val filteredColor = cropApplyFiltersTunesFromPage(imageProcessor, imageFromPage, polygon, page, rotationDegree)
                ?: throw IOException("Unable to filter")
        val filteredColorRotated = scaleBitmapIfNeeded(filteredColor, page.documentImageSizeLimit)
        pageFileStorage.setImageForId(filteredColorRotated, pageId, PageFileType.DOCUMENT)
        filteredColorRotated.recycle()

        // ORIGINAL is rotated only after both derived images are built; doing it earlier would
        // crop the rotated bitmap with a polygon meant for the unrotated one.
        rotateAndSavePageImage(imageFromPage, rotationDegree, pageId, PageFileType.ORIGINAL, imageProcessor)
        imageFromPage.recycle()
        pageFileStorage.removeFilteredPreviewImages(pageId)

        // The polygon is rotated to match the newly saved ORIGINAL.
        val polygonNew = if(polygon.isEmpty()) polygon else PolygonHelper.rotatePolygon(polygon, rotationDegree.toFloat())
        return page.copy(polygon = polygonNew)
    }

    private fun cropApplyFiltersTunesFromPage(processor:ImageProcessor, originalBitmap: Bitmap, polygon: List<PointF>, page:Page, degrees: Int = 0): Bitmap? {
        // Cropping comes first, so filters and tunes act only on the cropped area. The rotation is
        // added last, and only when degrees is not zero.
        val operations = mutableListOf<Operation>(CropOperation(polygon))
        val operationFilters = getOperationsForFilterAndTunes(page.filterOrder, page.filter, page.tunes)
        operations.addAll(operationFilters)

        if(degrees != 0){
            operations.add(RotateOperation(degrees))
        }

        return processor.processBitmap(originalBitmap, operations)
    }

    /**
     * Builds the operation list with the filter placed after the first [filterOrder] tunes
     */
    private fun getOperationsForFilterAndTunes(filterOrder: Int = 0, filter: ImageFilterType = ImageFilterType.NONE, tunes: List<TuneOperation> = emptyList()): List<Operation>{
        // The filter goes after the first filterOrder tunes. Example: tunes [A, B, C] with
        // filterOrder 1 gives [A, filter, B, C]; filterOrder 0 puts the filter first, and 3 puts
        // it last. filterOrder must lie in 0..tunes.size, since take and takeLast throw
        // IllegalArgumentException for a negative count.
        val result = mutableListOf<Operation>()
        result.addAll(tunes.take(filterOrder))
        result.add(FilterOperation(filter))
        result.addAll(tunes.takeLast(tunes.size - filterOrder))
        return result
    }

    /**
     * Converts a number of quarter turns into a rotation angle in degrees
     */
    private fun calculateRotationDegree(times: Int): Int {
        // times is negated before the angle is normalised. Examples: times 1 gives -90, then 360 -
        // 90 = 270; times 2 gives 180; times -1 gives 90.
        val rotationDegree = -1 * 90 * times
        return if (rotationDegree < 0) 360 - abs(rotationDegree) % 360 else rotationDegree % 360
    }

    /**
     * Rotates bitmap with [ImageProcessor] and saves new image in the page store
     */
    private fun rotateAndSavePageImage(bitmap: Bitmap, rotationDegree: Int, pageId: String, pageType: PageFileType, imageProcessor: ImageProcessor) {
        // A null result from the processor becomes IOException, so nothing is written for that
        // page type.
        val rotated = imageProcessor.processBitmap(bitmap, listOf(RotateOperation(rotationDegree)))
            ?: throw IOException("Unable to rotate")
        pageFileStorage.setImageForId(rotated, pageId, pageType)
        rotated.recycle()
    }

    /**
     * Scales and returns bitmap if [imageSizeLimit] is valid
     */
    private fun scaleBitmapIfNeeded(bitmap: Bitmap, imageSizeLimit: Page.Size): Bitmap {
        // Uses the same rule as detectDocument: scaling happens only when neither limit is
        // Int.MAX_VALUE; otherwise the same bitmap is returned.
        return if (imageSizeLimit.height != Int.MAX_VALUE && imageSizeLimit.width != Int.MAX_VALUE) {
            BitmapUtils.scaleIfNeeded(bitmap, imageSizeLimit.width, imageSizeLimit.height)
        } else {
            bitmap
        }

    }
}
