/*
 * Wraps an ImageFilterType as an Operation of type FILTER and parcels it by the enum constant's
 * name.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class FilterOperation(val filterType: ImageFilterType) : Operation(OperationType.FILTER) {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filterType.name)
    }

    class Creator : Parcelable.Creator<FilterOperation> {
        override fun createFromParcel(parcel: Parcel): FilterOperation {
            // Looks the name back up with enumValueOf, which throws if the name matches no
            // ImageFilterType constant.
            return FilterOperation(enumValueOf<ImageFilterType>(parcel.readString()))
        }

        override fun newArray(size: Int): Array<FilterOperation?> {
            return arrayOfNulls(size)
        }
    }
}
