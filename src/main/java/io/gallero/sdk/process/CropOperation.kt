/*
 * Carries a crop polygon as an Operation of type CROP and makes it Parcelable. It writes the point
 * count followed by each PointF, and the Creator reads them back in that same order.
 */
package io.gallero.sdk.process

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

data class CropOperation(val polygon: List<PointF>) : Operation(OperationType.CROP) {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(polygon.size)
        polygon.forEach { p ->
            parcel.writeParcelable(p, flags)
        }
    }

    class Creator : Parcelable.Creator<CropOperation> {
        override fun createFromParcel(parcel: Parcel): CropOperation {
            val numPoints = parcel.readInt()
            val poly = ArrayList<PointF>(numPoints)
            // Runs exactly numPoints times. The countdown only counts iterations, so points are
            // still added in parcel order.
            for (i in numPoints downTo 1) {
                val point = parcel.readParcelable<PointF>(CropOperation::class.java.classLoader)
                poly.add(point)
            }
            return CropOperation(poly)
        }

        override fun newArray(size: Int): Array<CropOperation?> {
            return arrayOfNulls(size)
        }
    }
}
