package io.gallero.barcodescanner.model.VCard

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * A vCard read from a barcode. Its format-specific fields are not read by anything in this app, so only the common
 * result fields are kept.
 */
class VCardDocument : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    companion object {
        const val DOCUMENT_FORMAT = "VCard"

        @JvmField
        val CREATOR: Parcelable.Creator<VCardDocument> = object : Parcelable.Creator<VCardDocument> {
            override fun createFromParcel(source: Parcel): VCardDocument {
                source.readString()
                return VCardDocument().apply { parsedSuccessful = source.readInt() != 0 }
            }

            override fun newArray(size: Int): Array<VCardDocument?> = arrayOfNulls(size)
        }
    }
}
