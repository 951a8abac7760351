/*
 * Describes one decoded barcode: its text, raw bytes, bit count, result points that can grow,
 * format, and optional formatted result and data. A Bitmap image is kept outside the primary
 * constructor and is never parcelled. writeToParcel and CREATOR.createFromParcel must use the same
 * field order: text, bytes, numBits, flagged result points, format name, formattedResult, then
 * flagged formattedData.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

class BarcodeItem(
        val text: String,
        val rawBytes: ByteArray,
        @Deprecated(message = "Always returns the [rawBytes] * 8 for now")
        val numBits: Int,
        var resultPoints: Array<ResultPoint?>? = null,
        val barcodeFormat: BarcodeFormat,
        val formattedResult: BarCodeFormattedResult? = null,
        val formattedData: BarcodeFormattedData? = null
) : Parcelable {
    /**
     * Only the secondary constructors set this field, and writeToParcel skips it, so it is null
     * after a parcel round trip.
     */
    var image: Bitmap? = null

    companion object CREATOR: Parcelable.Creator<BarcodeItem> {
        override fun createFromParcel(parcel: Parcel): BarcodeItem {
            val text = parcel.readString()
            val rawBytes = parcel.createByteArray()
            val numBits = parcel.readInt()

            val resultPoints: Array<ResultPoint?>? =
                    if (parcel.readInt() != 0) {
                        val rpLength = parcel.readInt()
                        val newArray = arrayOfNulls<ResultPoint>(rpLength)

                        // When rpLength is 0, the range 0..-1 is empty and an empty array is
                        // returned, not null.
                        for (i in 0..(rpLength-1)) {
                            newArray[i] = if (parcel.readInt() != 0) ResultPoint.CREATOR.createFromParcel(parcel) else null
                        }
                        newArray
                    } else {
                        null
                    }
            // The enum's name is written by writeToParcel. valueOf throws IllegalArgumentException
            // if the name matches no BarcodeFormat constant.
            val barcodeFormat = BarcodeFormat.valueOf(parcel.readString())
            // This is paired with writeParcelable in writeToParcel, which records the class name
            // and also allows null.
            val formattedResult: BarCodeFormattedResult? = parcel.readParcelable(BarcodeItem::class.java.classLoader)
            val formattedData = if (parcel.readInt() != 0) BarcodeFormattedData.createFromParcel(parcel) else null
            return BarcodeItem(
                    text,
                    rawBytes,
                    numBits,
                    resultPoints,
                    barcodeFormat,
                    formattedResult,
                    formattedData)
        }

        override fun newArray(size: Int): Array<BarcodeItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This constructor is the only one that also takes image; it sets image after delegating the
     * other fields to the primary constructor.
     */
    constructor(text: String,
                rawBytes: ByteArray,
                numBits: Int,
                resultPoints: Array<ResultPoint?>? = null,
                barcodeFormat: BarcodeFormat,
                barcodeDocumentFormat: BarCodeFormattedResult? = null,
                formattedData: BarcodeFormattedData? = null,
                image: Bitmap? = null
    ) : this(text, rawBytes, numBits, resultPoints, barcodeFormat, barcodeDocumentFormat, formattedData) {
        this.image = image
    }

    // numBits is derived from the length of rawBytes
    @JvmOverloads
    constructor(text: String,
                rawBytes: ByteArray,
                resultPoints: Array<ResultPoint?>?,
                format: BarcodeFormat,
                documentFormat: BarCodeFormattedResult? = null,
                formattedData: BarcodeFormattedData? = null,
                image: Bitmap? = null
    )
            : this(text, rawBytes, rawBytes.size * 8, resultPoints, format, documentFormat, formattedData, image)


    /**
     * Copies another item but replaces its formattedData with the argument, so leaving it out
     * drops the original value. rawBytes and the resultPoints array are passed by reference, so
     * both items share those arrays.
     */
    constructor(item: BarcodeItem, formattedData: BarcodeFormattedData? = null) : this(
            item.text,
            item.rawBytes,
            item.numBits,
            item.resultPoints,
            item.barcodeFormat,
            item.formattedResult,
            formattedData,
            item.image)

    /**
     * When no points exist yet, newPoints is adopted as given, even if null or empty. Otherwise a
     * non-empty newPoints is appended after the old points in a new array; for example, 2 old
     * points and 3 new give a 5-element array. Null or empty newPoints leaves the points
     * unchanged.
     */
    fun addResultPoints(newPoints: Array<ResultPoint?>?) {
        val pointsArray: Array<ResultPoint?>? = this.resultPoints
        if (pointsArray == null) {
            this.resultPoints = newPoints
        } else if (newPoints != null && newPoints.size > 0) {
            val allPoints = arrayOfNulls<ResultPoint>(pointsArray.size + newPoints.size)
            System.arraycopy(pointsArray, 0, allPoints, 0, pointsArray.size)
            System.arraycopy(newPoints, 0, allPoints, pointsArray.size, newPoints.size)
            this.resultPoints = allPoints
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeByteArray(rawBytes)
        parcel.writeInt(numBits)

        // Writes a presence flag of 1, the length, and then a flag of 1 or 0 before each element.
        // A null array writes a single 0.
        resultPoints?.let {
            parcel.writeInt(1)
            val rpLength = it.size
            parcel.writeInt(rpLength)
            for (i in 0..(rpLength-1)) {
                it[i]?.let {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, 0)
                } ?: run {
                    parcel.writeInt(0)
                }
            }
        } ?: run {
            parcel.writeInt(0)
        }

        parcel.writeString(barcodeFormat.name)
        parcel.writeParcelable(formattedResult, flags)
        // formattedData is written inline through its own writeToParcel after a flag, so the
        // reader calls BarcodeFormattedData.createFromParcel directly instead of using a class
        // loader.
        formattedData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }
}
