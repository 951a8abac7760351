/*
 * Moves one parsed AAMVA field, its type plus three strings, through a Parcel, writing and reading
 * them in the same fixed order.
 */
package io.gallero.barcodescanner.model.aamva

import android.os.Parcel
import android.os.Parcelable

data class AAMVADocumentSubfileField(
        var type: AAMVARecordFieldType = AAMVARecordFieldType.Unknown,
        var typeString: String = "",
        var value: String = "",
        var rawValue: String = ""
) : Parcelable {

    /**
     * Returning 0 means no file descriptors are among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by constant name, so renaming a constant changes what is written.
        parcel.writeString(type.name)
        parcel.writeString(typeString)
        parcel.writeString(value)
        parcel.writeString(rawValue)
    }

    companion object CREATOR : Parcelable.Creator<AAMVADocumentSubfileField> {

        override fun createFromParcel(parcel: Parcel): AAMVADocumentSubfileField {
            // valueOf throws IllegalArgumentException when the stored name matches no
            // AAMVARecordFieldType constant.
            return AAMVADocumentSubfileField(
                    type = AAMVARecordFieldType.valueOf(parcel.readString()),
                    typeString = parcel.readString(),
                    value = parcel.readString(),
                    rawValue = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AAMVADocumentSubfileField?> {
            return arrayOfNulls(size)
        }
    }
}
