/*
 * Parcelable rotate operation with a degrees value that writeToParcel stores as one int and
 * Creator rebuilds. The init check runs on both construction and unparcelling.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class RotateOperation(val degrees: Int) : Operation(OperationType.ROTATE) {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(degrees) }

    override fun toString() = "RotateOperation(degrees=$degrees)"

    /**
     * Accepts 0, 90, 180, 270, 360 and so on; -90 or 45 throws IllegalArgumentException.
     */
    init {
        require(degrees % 90 == 0 && degrees >= 0) {
        "value should be positive and divisible to 90"
        }
    }
    companion object {
        @JvmField val CREATOR = Creator()
    }

    class Creator: Parcelable.Creator<RotateOperation> {
        override fun newArray(size: Int) = arrayOfNulls<RotateOperation>(size)

        override fun createFromParcel(source: Parcel) = RotateOperation(source.readInt())
    }
}
