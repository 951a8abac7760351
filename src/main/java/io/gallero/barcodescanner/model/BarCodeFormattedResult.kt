/*
 * Base result for a parsed barcode document, holding its format name and a parse-success flag, and
 * able to travel through an Android Parcel.
 */
package io.gallero.barcodescanner.model

import android.os.Parcel
import android.os.Parcelable

open class BarCodeFormattedResult @JvmOverloads constructor(@JvmField val documentFormat: String, @JvmField var parsedSuccessful: Boolean = false): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the string first, then the flag as 1 or 0; createFromParcel reads them in this same
     * order, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentFormat)
        parcel.writeInt(if (parsedSuccessful) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarCodeFormattedResult> = Creator()
    }

    class Creator : Parcelable.Creator<BarCodeFormattedResult> {
        override fun newArray(size: Int): Array<BarCodeFormattedResult?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): BarCodeFormattedResult =
                BarCodeFormattedResult(source.readString()!!, source.readInt() != 0)

    }
}
