package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.process.ImageFilterType
import java.io.File
import kotlin.io.deleteRecursively

/**
 * A file-storage class to save, load and remove page files (original image, scanned document image) by ids.
 */
class PageFileStorage internal constructor(
    private val pageStorageProcessor: PageStorageProcessor,
    private val pageStorage: PageStorage) {

    /**
     * Each value selects one full-size image file and one preview file within the page's
     * directory; the methods below map both through the same `when`.
     */
    enum class PageFileType {
        /** The original file of the page. */
        ORIGINAL,

        /** The document image for a scanned page. */
        DOCUMENT,

        /** The unfiltered document image for a scanned page. */
        UNFILTERED_DOCUMENT
    }

    /**
     * Returns document- or original image File URI for a page Id.
     * @param pageId a page Id.
     * @param type a page file's type.
     *
     * @return an URI of the image.
     */
    fun getImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(
            when(type) {
                // Uri.fromFile only builds a file URI from the path, so the URI is returned even
                // if no image of this type has been saved for the page yet.
                PageFileType.ORIGINAL -> pageStorage.getOriginalImage(pageId)
                PageFileType.DOCUMENT -> pageStorage.getDocumentImage(pageId)
                PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(pageId)
            }
        )

    /**
     * Returns original or document image preview File URI for a page Id.
     * @param pageId a page Id.
     * @param type a page file's type.
     *
     * @return an URI of the preview image.
     */
    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(
            when(type) {
                PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(pageId)
                PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(pageId)
                PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(pageId)
            }
        )

    /**
     * Returns filtered image preview File URI for a page Id.
     * @param pageId a page Id.
     *
     * @return an URI of the preview image.
     */
    fun getFilteredPreviewImageURI(pageId: String, filter: ImageFilterType): Uri =
        Uri.fromFile(pageStorage.getFilteredImagePreview(pageId, filter))

    /**
     * Removes all the filtered preview images which belong to this page.
     */
    fun removeFilteredPreviewImages(pageId: String) {
        // Every filter type is checked because a preview may exist for any of them. Missing files
        // are skipped, and a failed delete is not reported to the caller.
        ImageFilterType.values().forEach {
            val filteredImagePreview = pageStorage.getFilteredImagePreview(pageId, it)
            if (filteredImagePreview.exists()) {
                filteredImagePreview.delete()
            }
        }
    }

    /**
     * Creates a new page file and preview for the given originally captured image.
     * @param image An original image bytes captured with camera or opened from image gallery.
     *
     * @return an id for the newly created page.
     */
    fun add(image: ByteArray): String = add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId

    /**
     * Creates a new page file and preview for the given originally captured image.
     * @param image An original image bitmap captured with camera or opened from image gallery.
     *
     * @return an id for the newly created page.
     */
    fun add(image: Bitmap): String = add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId

    /**
     * Creates a new page file and preview for the given originally captured image.
     * @param image An original image bytes captured with camera or opened from image gallery.
     * @param configuration The configuration for saving pages.
     *
     * @return the newly created page.
     */
    internal fun add(image: ByteArray, configuration: PageStorageProcessor.Configuration = PageStorageProcessor.Configuration.DEFAULT()): Page =
        pageStorageProcessor.createPage(image, configuration)

    /**
     * Creates a new page file and preview for the given originally captured image.
     * @param image An original image bitmap captured with camera or opened from image gallery.
     * @param configuration The configuration for saving pages.
     *
     * @return the newly created page.
     */
    internal fun add(image: Bitmap, configuration: PageStorageProcessor.Configuration = PageStorageProcessor.Configuration.DEFAULT()): Page =
        pageStorageProcessor.createPage(image, configuration)

    /**
     * Sets a given image for a given page id.
     * Note, if there was an image previously set it will be replaced with the new one.
     *
     * @param image Bytes of an image (captured from camera or opened from image gallery).
     * @param type A type of the page file in which the image will be saved into.
     * @param existingPageId an id of an exising page.
     */
    fun setImageForId(image: ByteArray, existingPageId: String, type: PageFileType) {
        // Both target paths are resolved before anything is written, and the image and preview of
        // the same type are always updated together.
        val originalImage = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val originalImagePreview = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        // The full image is written before the preview is generated. If this call throws, the
        // preview is left as it was.
        pageStorageProcessor.saveBitmapTo(originalImage, image)
        pageStorageProcessor.createPreviewTo(originalImagePreview, image)
    }

    /**
     * Sets a given image for a given page id.
     * Note, if there was an image previously set it will be replaced with the new one.
     *
     * @param image Bitmap of an image (captured from camera or opened from image gallery).
     * @param type A type of the page file in which the image will be saved into.
     * @param existingPageId an id of an exising page.
     */
    fun setImageForId(image: Bitmap, existingPageId: String, type: PageFileType) {
        // Same path mapping and write order as the ByteArray overload; only the image source
        // differs.
        val originalImage = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val originalImagePreview = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)
            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)
            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        pageStorageProcessor.saveBitmapTo(originalImage, image)
        pageStorageProcessor.createPreviewTo(originalImagePreview, image)
    }

    /**
     * Sets a filtered preview for a given page id and a given filter.
     * Note, if there was an previously set it will be replaced with the new one.
     * @param filteredPreview Bytes of a filtered preview image.
     * @param existingPageId an id of an exising page.
     * @param filter filter type
     */
    fun setFilteredPreviewForId(filteredPreview: ByteArray, existingPageId: String, filter: ImageFilterType) {
        // Only the preview file for this filter is written. No full-size filtered image is stored
        // for the page.
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveBitmapTo(filteredImagePreview, filteredPreview)
    }

    /**
     * Sets a filtered preview for a given page id and a given filter.
     * Note, if there was an previously set it will be replaced with the new one.
     * @param filteredPreview Bitmap of a filtered preview image.
     * @param existingPageId an id of an exising page.
     * @param filter filter type
     */
    fun setFilteredPreviewForId(filteredPreview: Bitmap, existingPageId: String, filter: ImageFilterType) {
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        pageStorageProcessor.saveBitmapTo(filteredImagePreview, filteredPreview)
    }

    /**
     * generate and sets a filtered preview for a given page id and a given filter.
     * Note, if there was an previously set it will be replaced with the new one.
     * @param filteredImage Bytes of a filtered image.
     * @param existingPageId an id of an exising page.
     * @param filter filter type
     *
     * @return generated filtered image preview
     */
    fun generateAndSetFilteredPreviewForId(filteredImage: ByteArray, existingPageId: String, filter: ImageFilterType): Bitmap {
        // The preview is derived from the full filtered image and also returned, so the caller
        // gets the bitmap without reading the file back.
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(filteredImagePreview, filteredImage)
    }

    /**
     * generate and sets a filtered preview for a given page id and a given filter.
     * Note, if there was an previously set it will be replaced with the new one.
     * @param filteredImage Bitmap of a filtered image.
     * @param existingPageId an id of an exising page.
     * @param filter filter type
     *
     * @return generated filtered image preview
     */
    fun generateAndSetFilteredPreviewForId(filteredImage: Bitmap, existingPageId: String, filter: ImageFilterType): Bitmap {
        val filteredImagePreview = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(filteredImagePreview, filteredImage)
    }

    /**
     * Removes all the files associated with the given page Id from the internal storage.
     * @param pageId a page Id.
     *
     * @return true if the files were removed, false otherwise.
     */
    fun remove(pageId: String): Boolean {
        // Kotlin's deleteRecursively keeps going after a failure, so a false result can mean the
        // page was partly deleted. It returns true when the page directory does not exist.
        return pageStorage.getPageDir(pageId).deleteRecursively()
    }

    /**
     * Removes all the page files associated from the internal storage.
     *
     * @return true if the files were removed, false otherwise.
     */
    fun removeAll(): Boolean {
        // This deletes the pages directory itself, not only its contents.
        return pageStorage.getPagesDirectory().deleteRecursively()
    }

    /**
     * The list of page ids, which are saved in the storage.
     * @return List of page ids.
     */
    fun getStoredPages(): List<String> = pageStorage.getStoredPages()

    /**
     * Removes all the files associated from the internal storage except for the ones passed as an argument.
     * @param pageIds list of page id which should be kept safe from deletion
     */
    fun removeAllExcept(pageIds: List<String>) {
        // Every entry in the pages directory is treated as a page whose id is its file name, so
        // any entry not named in pageIds is deleted.
        val toDelete = mutableListOf<File>()
        for (file in pageStorage.getPagesDirectory().listFiles()) {
            // With an empty pageIds list, every page is removed but the pages directory is kept,
            // unlike removeAll. The lookup is a linear List.contains for each entry.
            if (!pageIds.contains(file.name)) {
                toDelete.add(file)
            }
        }

        for (file in toDelete) {
            file.deleteRecursively()
        }
    }
}
