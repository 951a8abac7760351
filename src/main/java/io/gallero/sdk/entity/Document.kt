/*
 * Holds a document's metadata and carries it across Android Parcels. Equality and hash code depend
 * on id alone, so two Documents with the same id but a different name or OCR state count as equal,
 * unlike the data-class default. writeToParcel and CREATOR must stay in step field by field. Enums
 * travel by their names and are rebuilt with valueOf.
 */
package io.gallero.sdk.entity

import android.os.Parcel
import android.os.Parcelable

data class Document(
    @JvmField var id: String = "",
    @JvmField var name: String = "",
    @JvmField var date: Long = 0,
    @JvmField var pagesCount: Int = 0,
    @JvmField var size: Long = -1,
    @JvmField var thumbnailUri: String? = null,
    @JvmField var ocrStatus: OcrStatus = OcrStatus.NOT_SCHEDULED,
    @JvmField var language: Language? = null,
    @JvmField var ocrText: String? = null,
    @JvmField var documentType: DocumentType = DocumentType.UNKNOWN
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Document -> false
            else -> other.id == this.id
        }
    }

    override fun hashCode(): Int = id.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
        writeLong(date)
        writeInt(pagesCount)
        writeLong(size)
        writeString(thumbnailUri)
        writeString(ocrStatus.name)
        // A 1 or 0 marker comes before the language name, so the reader knows whether a string
        // follows, and createFromParcel checks that marker before reading.
        if (language != null) {
            writeInt(1)
            writeString(language!!.name)
        } else {
            writeInt(0)
        }
        writeString(ocrText)
        writeString(documentType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Document> = object : Parcelable.Creator<Document> {
            override fun newArray(size: Int): Array<Document?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel) = with(source) {
                // Named arguments are evaluated in the order written, which matches the write
                // order. An enum name that no longer exists makes valueOf throw
                // IllegalArgumentException.
                Document(
                    id = readString()!!,
                    name = readString()!!,
                    date = readLong(),
                    pagesCount = readInt(),
                    size = readLong(),
                    thumbnailUri = readString(),
                    ocrStatus = OcrStatus.valueOf(readString()!!),
                    language = if (readInt() != 0) Language.valueOf(readString()!!) else null,
                    ocrText = readString(),
                    documentType = DocumentType.valueOf(readString()!!)
                )
            }
        }
    }
}
