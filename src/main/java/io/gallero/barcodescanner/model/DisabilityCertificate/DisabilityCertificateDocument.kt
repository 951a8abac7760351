package io.gallero.barcodescanner.model.DisabilityCertificate

import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult

/**
 * A disability certificate read from its barcode. Its format-specific fields are not read by anything in this app, so only the common
 * result fields are kept.
 */
class DisabilityCertificateDocument : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    companion object {
        const val DOCUMENT_FORMAT = "DisabilityCertificate"

        @JvmField
        val CREATOR: Parcelable.Creator<DisabilityCertificateDocument> = object : Parcelable.Creator<DisabilityCertificateDocument> {
            override fun createFromParcel(source: Parcel): DisabilityCertificateDocument {
                source.readString()
                return DisabilityCertificateDocument().apply { parsedSuccessful = source.readInt() != 0 }
            }

            override fun newArray(size: Int): Array<DisabilityCertificateDocument?> = arrayOfNulls(size)
        }
    }
}
