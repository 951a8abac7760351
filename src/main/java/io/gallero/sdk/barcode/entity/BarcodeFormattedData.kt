/*
 * Holds a title and subtitle pair and makes it Parcelable. writeToParcel writes title and then
 * subtitle, and CREATOR.createFromParcel reads the two strings back in that order, so any change
 * to one side must be made on the other side too.
 */
package io.gallero.sdk.barcode.entity

import android.os.Parcel
import android.os.Parcelable

data class BarcodeFormattedData(val title: String, val subtitle: String) : Parcelable {
    companion object CREATOR: Parcelable.Creator<BarcodeFormattedData> {
        override fun createFromParcel(parcel: Parcel): BarcodeFormattedData {
            return BarcodeFormattedData(
                    title = parcel.readString(),
                    subtitle = parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<BarcodeFormattedData?> {
            return arrayOfNulls(size)

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

}
