/*
 * A scanned page as an immutable parcelable value; changed pages are made with the data-class
 * copy. writeToParcel and Creator.createFromParcel must agree field by field and in order. That
 * order is: the id, the polygon as a count followed by x/y pairs, the enums by name, and the tunes
 * as a count followed by each tune. The filter order and the two sides of the size limit come
 * last.
 */
package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.TuneOperation
import io.gallero.sdk.util.PolygonHelper

/**
 * A scanned page: its files are found by [pageId] in the page storage; the rest says how the
 * document image is cut (polygon) and filtered.
 */
data class Page @JvmOverloads constructor(
    val pageId: String,
    val polygon: List<PointF> = PolygonHelper.getFullPolygon(),
    val detectionResult: DetectionResult = DetectionResult.OK,
    val filter: ImageFilterType = ImageFilterType.NONE,
    val tunes: List<TuneOperation> = emptyList(),
    val filterOrder: Int = 0,
    val documentImageSizeLimit: Size = Size(Int.MAX_VALUE, Int.MAX_VALUE)
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageId)
        // The count is written first so the reader knows how many x/y pairs follow.
        parcel.writeInt(polygon.size)
        polygon.forEach {
            parcel.writeFloat(it.x)
            parcel.writeFloat(it.y)
        }
        // Enums are written by name. valueOf on the reading side throws if a name is not a
        // constant of the enum.
        parcel.writeString(detectionResult.name)
        parcel.writeString(filter.name)
        parcel.writeInt(tunes.size)
        tunes.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(filterOrder)
        parcel.writeInt(documentImageSizeLimit.width)
        parcel.writeInt(documentImageSizeLimit.height)
    }

    /**
     * Largest size of the document image; Int.MAX_VALUE on both sides means no limit.
     */
    data class Size(val width: Int, val height: Int)

    class Creator : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel): Page {
            val pageId = parcel.readString()!!
            // List runs its initializer once per index, reading x and then y for each point.
            val polygon = List(parcel.readInt()) { PointF(parcel.readFloat(), parcel.readFloat()) }
            val detectionResult = DetectionResult.valueOf(parcel.readString()!!)
            val filter = ImageFilterType.valueOf(parcel.readString()!!)
            val tunes = List(parcel.readInt()) { TuneOperation.CREATOR.createFromParcel(parcel) }
            val filterOrder = parcel.readInt()
            // Width is read before height, matching the order in which they were written.
            val size = Size(parcel.readInt(), parcel.readInt())
            return Page(pageId, polygon, detectionResult, filter, tunes, filterOrder, size)
        }

        override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = Creator()
    }
}
