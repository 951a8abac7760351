/*
 * Groups the barcode items found in one scan together with a timestamp, which defaults to the time
 * of construction, and an optional previewFrame bitmap. On a parcel it writes the item count, then
 * each item through BarcodeItem's own writer, then the timestamp. createFromParcel reads in the
 * same order, and previewFrame is not parcelled, so it comes back null.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class BarcodeScanningResult(
        val barcodeItems: List<BarcodeItem>,
        val timestamp: Long = System.currentTimeMillis()) : Parcelable {
    var previewFrame: Bitmap? = null

    constructor(
            barcodeItems: List<BarcodeItem>,
            timestamp: Long = System.currentTimeMillis(),
            previewFrame: Bitmap?) : this(barcodeItems, timestamp) {
        this.previewFrame = previewFrame
    }

    companion object CREATOR: Parcelable.Creator<BarcodeScanningResult> {
        override fun createFromParcel(parcel: Parcel): BarcodeScanningResult {
            // The count is read first and also sets the list capacity; a count of 0 gives an empty
            // list.
            val creatorLen = parcel.readInt()
            val list = ArrayList<BarcodeItem>(creatorLen)
            for (i in (0 until creatorLen)) {
                list.add(BarcodeItem.createFromParcel(parcel))
            }
            // Named arguments are evaluated in the order written, and the items were already
            // consumed above, so the timestamp is read last, as writeToParcel wrote it.
            return BarcodeScanningResult(
                    barcodeItems = list,
                    timestamp = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<BarcodeScanningResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(barcodeItems.size)
        barcodeItems.forEach{ it.writeToParcel(parcel, 0) }
        parcel.writeLong(timestamp)
    }
}
