/*
 * Collects captured pages in order, together with a document name, a combined flag and a PDF page
 * size, and can travel through a Parcel. The indexed methods check bounds themselves and throw
 * NoPageByIndexException, an IndexOutOfBoundsException, for any position outside 0 until size. The
 * list's page order is the order written to and read from the Parcel.
 */
package io.gallero.sdk.entity

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize

class SnappingDraft(
    val pages: MutableList<Page> = ArrayList(),
    @JvmField var documentName: String? = null,
    @JvmField var isCombined: Boolean = true,
    @JvmField var pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE,
) : Parcelable {

    fun addPage(page: Page) {
        pages.add(page)
    }

    fun addPage(position: Int, page: Page) {
        pages.add(position, page)
    }

    @Throws(NoPageByIndexException::class)
    fun replacePage(position: Int, page: Page) {
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw NoPageByIndexException()
        }

        pages.removeAt(position)
        // After removal the list is one shorter, so replacing the last page leaves position equal
        // to size. For example, with 3 pages, replacing position 2 removes it, size becomes 2, and
        // the new page is appended.
        if (position == pages.size) {
            pages.add(page)
        } else {
            pages.add(position, page)
        }
    }

    @Throws(NoPageByIndexException::class)
    fun getPage(position: Int): Page {
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw NoPageByIndexException()
        }
        return pages[position]
    }

    @Throws(NoPageByIndexException::class)
    fun deletePage(position: Int) {
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw NoPageByIndexException()
        }
        pages.removeAt(position)
    }

    fun deletePage(page: Page) {
        // Removes only the first page equal to the argument, and does nothing if none matches.
        pages.remove(page)
    }

    fun getPosition(page: Page): Int {
        // Returns -1 when no equal page is in the list.
        return pages.indexOf(page)
    }

    fun size(): Int {
        return pages.size
    }

    fun isEmpty(): Boolean {
        return pages.isEmpty()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(pages.size)
        pages.forEach {
            it.writeToParcel(out, 0)
        }
        writeString(documentName)
        writeInt(if (isCombined) 1 else 0)
        writeString(pageSize.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SnappingDraft> = object : Parcelable.Creator<SnappingDraft> {
            override fun newArray(size: Int): Array<SnappingDraft?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel) = with(source) {
                val pagesCount = readInt()
                val pages = ArrayList<Page>(pagesCount)
                repeat(pagesCount) {
                    pages.add(Page.CREATOR.createFromParcel(this))
                }
                // The pages were read above because they come first in the Parcel, even though
                // pages is listed later among these arguments. The other arguments are read in the
                // order written.
                SnappingDraft(
                    documentName = readString(),
                    isCombined = readInt() != 0,
                    pages = pages,
                    pageSize = PDFPageSize.valueOf(readString()!!)
                )
            }
        }
    }

    class NoPageByIndexException : IndexOutOfBoundsException()
}
