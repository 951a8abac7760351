package io.gallero.barcodescanner.model.aamva

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * An AAMVA driver licence read from its barcode. Its format-specific fields are not read by anything in this app, so only the common
 * result fields are kept.
 */
class AAMVADocument : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    companion object {
        const val DOCUMENT_FORMAT = "AAMVA"

        @JvmField
        val CREATOR: Parcelable.Creator<AAMVADocument> = object : Parcelable.Creator<AAMVADocument> {
            override fun createFromParcel(source: Parcel): AAMVADocument {
                source.readString()
                return AAMVADocument().apply { parsedSuccessful = source.readInt() != 0 }
            }

            override fun newArray(size: Int): Array<AAMVADocument?> = arrayOfNulls(size)
        }
    }
}
