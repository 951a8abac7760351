package io.gallero.barcodescanner.model.SEPA

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * A SEPA payment read from its barcode. Its format-specific fields are not read by anything in this app, so only the common
 * result fields are kept.
 */
class SEPADocument : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    companion object {
        const val DOCUMENT_FORMAT = "SEPA"

        @JvmField
        val CREATOR: Parcelable.Creator<SEPADocument> = object : Parcelable.Creator<SEPADocument> {
            override fun createFromParcel(source: Parcel): SEPADocument {
                source.readString()
                return SEPADocument().apply { parsedSuccessful = source.readInt() != 0 }
            }

            override fun newArray(size: Int): Array<SEPADocument?> = arrayOfNulls(size)
        }
    }
}
