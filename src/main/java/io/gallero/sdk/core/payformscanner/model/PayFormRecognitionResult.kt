/*
 * Makes a list of recognized fields Parcelable by writing the count and then each field in order,
 * and rebuilds the list from the same layout.
 */
package io.gallero.sdk.core.payformscanner.model

import android.os.Parcel
import android.os.Parcelable

data class PayFormRecognitionResult(@JvmField val payformFields : List<RecognizedField> = emptyList()) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayFormRecognitionResult> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count written first tells createFromParcel how many fields to read back, so the
        // write order must match the read order.
        parcel.writeInt(payformFields.size)
        for (field in payformFields) {
            field.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<PayFormRecognitionResult> {
        override fun createFromParcel(parcel: Parcel): PayFormRecognitionResult {
            val size = parcel.readInt()
            val fields : MutableList<RecognizedField> = ArrayList(size)
            // Each field is read with RecognizedField's creator, which consumes what its
            // writeToParcel wrote; a size of zero yields an empty list.
            for (i in 0 until size) {
                fields.add(RecognizedField.CREATOR.createFromParcel(parcel))
            }
            return PayFormRecognitionResult(fields)
        }

        override fun newArray(size: Int): Array<PayFormRecognitionResult?> {
            return arrayOfNulls(size)
        }
    }
}
