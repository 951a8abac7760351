/*
 * Parcelable resize operation with a single maxSize. writeToParcel writes just that int and
 * Creator reads it back, so the two must stay in step.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class ResizeOperation(val maxSize: Int) : Operation(OperationType.RESIZE) {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(maxSize) }

    override fun toString() = "ResizeOperation(maxSize=$maxSize)"

    companion object {
        @JvmField val CREATOR = Creator()
    }

    class Creator: Parcelable.Creator<ResizeOperation> {
        override fun newArray(size: Int) = arrayOfNulls<ResizeOperation>(size)
        override fun createFromParcel(source: Parcel) = ResizeOperation(source.readInt())
    }
}
