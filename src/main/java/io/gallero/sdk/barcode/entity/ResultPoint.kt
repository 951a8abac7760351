/*
 * A barcode point written to a parcel as x then y. CREATOR reads both floats back in that same
 * order, so the writer and the reader must change together.
 */
package io.gallero.sdk.barcode.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A point of a found barcode (e.g. a corner), in frame pixels.
 */
data class ResultPoint(val x: Float, val y: Float) : Parcelable {

    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    companion object CREATOR : Parcelable.Creator<ResultPoint> {
        /**
         * Kotlin evaluates arguments left to right, so the first float read becomes x.
         */
        override fun createFromParcel(parcel: Parcel): ResultPoint = ResultPoint(parcel.readFloat(), parcel.readFloat())

        override fun newArray(size: Int): Array<ResultPoint?> = arrayOfNulls(size)
    }
}
