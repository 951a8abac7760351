/*
 * Moves one AAMVA subfile (its type, raw header and parsed fields) through a Parcel. The writer
 * and CREATOR must match step for step: type, header, a field count, then each field's record back
 * to back.
 */
package io.gallero.barcodescanner.model.aamva

import android.os.Parcel
import android.os.Parcelable

data class AAMVADocumentSubfile(
        var subFileType: String = "",
        var subFileRawHeader: String = "",
        var fields: List<AAMVADocumentSubfileField> = listOf()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subFileType)
        parcel.writeString(subFileRawHeader)
        // The count tells createFromParcel how many field records follow. With two fields, the
        // parcel holds 2 and then both records in list order.
        parcel.writeInt(fields.size)
        fields.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<AAMVADocumentSubfile> {

        override fun createFromParcel(parcel: Parcel): AAMVADocumentSubfile {
            return AAMVADocumentSubfile(
                    subFileType = parcel.readString(),
                    subFileRawHeader = parcel.readString(),
                    fields = arrayListOf<AAMVADocumentSubfileField>().apply {
                        repeat(parcel.readInt()) {
                            add(AAMVADocumentSubfileField.createFromParcel(parcel))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<AAMVADocumentSubfile?> {
            return arrayOfNulls(size)
        }
    }
}
