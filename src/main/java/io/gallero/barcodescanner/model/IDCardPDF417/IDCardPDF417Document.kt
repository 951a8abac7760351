package io.gallero.barcodescanner.model.IDCardPDF417

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * An ID card read from its PDF417 barcode. Its format-specific fields are not read by anything in this app, so only the common
 * result fields are kept.
 */
class IDCardPDF417Document : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    companion object {
        const val DOCUMENT_FORMAT = "IDCardPDF417"

        @JvmField
        val CREATOR: Parcelable.Creator<IDCardPDF417Document> = object : Parcelable.Creator<IDCardPDF417Document> {
            override fun createFromParcel(source: Parcel): IDCardPDF417Document {
                source.readString()
                return IDCardPDF417Document().apply { parsedSuccessful = source.readInt() != 0 }
            }

            override fun newArray(size: Int): Array<IDCardPDF417Document?> = arrayOfNulls(size)
        }
    }
}
