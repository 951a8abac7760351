/*
 * Width and height pair passed to ContourDetector.setRequiredAspectRatios, made Parcelable by
 * hand. writeToParcel writes width then height, and Creator reads them back in the same order, so
 * both must change together. CREATOR is the static field Android looks up to rebuild instances.
 */
package io.gallero.sdk.core.contourdetector

import android.os.Parcel
import android.os.Parcelable

data class PageAspectRatio(@JvmField val width: Double, @JvmField val height: Double) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeDouble(width)
        parcel.writeDouble(height)
    }

    class Creator : Parcelable.Creator<PageAspectRatio> {
        override fun createFromParcel(parcel: Parcel): PageAspectRatio {
            return PageAspectRatio(
                    parcel.readDouble(),
                    parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<PageAspectRatio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageAspectRatio> = Creator()
    }
}
