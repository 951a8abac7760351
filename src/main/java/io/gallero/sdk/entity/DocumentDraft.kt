/*
 * Bundles a Document with its pages and a PDF page size so the whole draft can pass through a
 * Parcel. The document goes first, then the page count and each page, then the page size name.
 * createFromParcel reads them back in that exact order through Document.CREATOR and Page.CREATOR.
 */
package io.gallero.sdk.entity

import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize

data class DocumentDraft(
    @JvmField val document: Document,
    @JvmField val pages: List<Page>,
    @JvmField var pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        document.writeToParcel(out, 0)
        // The count tells the reader how many pages to read back. With zero pages nothing more is
        // written, and an empty list is rebuilt.
        writeInt(pages.size)
        pages.forEach {
            it.writeToParcel(out, 0)
        }
        writeString(pageSize.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentDraft> = object : Parcelable.Creator<DocumentDraft> {
            override fun newArray(size: Int): Array<DocumentDraft?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel) = with(source) {
                val document = Document.CREATOR.createFromParcel(this)
                val pagesSize = readInt()
                val pages = ArrayList<Page>(pagesSize)
                repeat(pagesSize) {
                    pages.add(Page.CREATOR.createFromParcel(this))
                }
                DocumentDraft(
                    document = document,
                    pages = pages,
                    pageSize = PDFPageSize.valueOf(readString()!!)
                )
            }
        }

    }
}
