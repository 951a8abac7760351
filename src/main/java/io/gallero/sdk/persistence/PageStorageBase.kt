/*
 * Resolves every file of a page to a path under one pages directory, with each page in a
 * subdirectory named by its id, and lists the names in that directory as stored page ids.
 * Subclasses supply getPagesDirectory, and each name is built from an image type name plus an
 * optional format extension.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import org.apache.commons.io.FileUtils

/**
 * An implementation of page files search logic in base storage.
 * returns files by page id and lists all the stored pages from base storage.
 */
abstract class PageStorageBase(private val pageStorageSettings: PageStorageSettings) : PageStorage {

    /**
     * Calls getPagesDirectory on every access rather than caching it, so each path follows the
     * directory the subclass returns at that moment.
     */
    private val pagesDir: File
        get() = getPagesDirectory()

    override fun getPageDir(pageId: String): File = FileUtils.getFile(pagesDir, pageId)

    override fun getOriginalImage(pageId: String): File =
            FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.ORIGINAL_IMAGE.fileName))

    override fun getOriginalImagePreview(pageId: String): File =
            FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.ORIGINAL_IMAGE_PREVIEW.fileName))

    override fun getDocumentImage(pageId: String): File =
            FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.DOCUMENT_IMAGE.fileName))

    override fun getDocumentImagePreview(pageId: String): File =
            FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.DOCUMENT_IMAGE_PREVIEW.fileName))

    override fun getUnfilteredDocumentImage(pageId: String): File =
        FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.UNFILTERED_DOCUMENT_IMAGE.fileName))

    override fun getUnfilteredDocumentImagePreview(pageId: String): File =
        FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName))

    /**
     * The filter's name is appended to the base preview name, so each filter gets its own preview
     * file within the page.
     */
    override fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File =
            FileUtils.getFile(pagesDir, pageId, getFileName(ImageType.FILTERED_PREVIEW.fileName + filterType.filterName))

    /**
     * Every entry name in the pages directory is returned as a page id, whether it is a
     * subdirectory or a plain file.
     */
    override fun getStoredPages(): List<String> = pagesDir.list().asList()

    private fun getFileName(imageTypeName: String): String {
        // Lookups depend on this setting, so changing it makes files saved under the other naming
        // unreachable.
        return if (pageStorageSettings.addImageFileFormatExtension)
            imageTypeName + pageStorageSettings.imageFormat.formatExtension
        else
            imageTypeName
    }
}
