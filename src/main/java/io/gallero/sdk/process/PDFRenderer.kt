/*
 * Turns either image file URIs or pages into a PDF file at a chosen page size; a call may return
 * null or throw IOException.
 */
package io.gallero.sdk.process

import android.net.Uri
import io.gallero.sdk.persistence.Page
import java.io.File
import java.io.IOException

interface PDFRenderer {

    @Throws(IOException::class)
    fun renderDocumentFromImages(imageFileUris: List<Uri>, pageSize: PDFPageSize): File?

    @Throws(IOException::class)
    fun renderDocumentFromPages(pages: List<Page>, pageSize: PDFPageSize): File?
}
