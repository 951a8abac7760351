/*
 * Carries one recognized token type with its text, and flattens both into a Parcel as two strings.
 */
package io.gallero.sdk.core.payformscanner.model

import android.os.Parcel
import android.os.Parcelable

data class RecognizedField(
    @JvmField val tokenType : TokenType,
    @JvmField val value : String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecognizedField> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is written by name, so valueOf throws on read if the name is not a TokenType
        // constant.
        parcel.writeString(tokenType.name)
        parcel.writeString(value)
    }

    class Creator : Parcelable.Creator<RecognizedField> {
        override fun createFromParcel(parcel: Parcel): RecognizedField {
            // Reads in the same order as writeToParcel: the type name first, then the value.
            return RecognizedField(
                TokenType.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RecognizedField?> {
            return arrayOfNulls(size)
        }
    }
}
