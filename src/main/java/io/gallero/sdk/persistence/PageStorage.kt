/*
 * Maps a page id to the page's directory and to each of its image files, with one getter per image
 * kind. Filtered previews get one file per filter type. getStoredPages lists the stored pages as
 * strings.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException

/**
 * Where the files of each page live.
 */
interface PageStorage {

    /**
     * This is the only getter declared to throw IOException.
     */
    @Throws(IOException::class)
    fun getPagesDirectory(): File

    fun getPageDir(pageId: String): File

    fun getOriginalImage(pageId: String): File

    fun getOriginalImagePreview(pageId: String): File

    fun getDocumentImage(pageId: String): File

    fun getDocumentImagePreview(pageId: String): File

    fun getUnfilteredDocumentImage(pageId: String): File

    fun getUnfilteredDocumentImagePreview(pageId: String): File

    fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File

    fun getStoredPages(): List<String>
}
