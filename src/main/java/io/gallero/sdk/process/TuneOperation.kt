/*
 * Parcelable tune operation that pairs an ImageFilterTuneType with a float value. It is parcelled
 * as the enum name followed by the float, and Creator reads them back in that order.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class TuneOperation(
        val tuneType: ImageFilterTuneType,
        val numValue: Float
) : Operation(OperationType.TUNE) {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tuneType.name)
        dest.writeFloat(numValue)
    }

    override fun toString() = "TuneOperation(tuneType=$tuneType, numValue=$numValue)"

    init {
        // The range comes from the tune type and includes both ends. An out-of-range value or NaN,
        // even one read from a parcel, throws IllegalArgumentException.
        require(numValue >= tuneType.minValue && numValue <= tuneType.maxValue) {
            "value should be in range of min:${tuneType.minValue}..max:${tuneType.maxValue}"
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }

    class Creator: Parcelable.Creator<TuneOperation> {
        override fun newArray(size: Int) = arrayOfNulls<TuneOperation>(size)

        override fun createFromParcel(source: Parcel) =
                TuneOperation(
                        ImageFilterTuneType.valueOf(source.readString()),
                        source.readFloat())
    }
}
