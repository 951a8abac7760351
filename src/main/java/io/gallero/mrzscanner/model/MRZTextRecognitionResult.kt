/*
 * Carries one recognized text line and its confidence score, and makes it Parcelable:
 * writeToParcel writes the string and then the double, and CREATOR reads them back in that same
 * order to rebuild the object.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a MRZ text recognition result.
 *
 * @property recognizedString the underlying recognized text.
 * @property confidenceValue the confidence score of the recognition result.
 */
class MRZTextRecognitionResult(var recognizedString: String, var confidenceValue: Double) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcels carry no field tags, so these two writes must stay in the same order as the
        // reads in createFromParcel.
        dest.writeString(recognizedString)
        dest.writeDouble(confidenceValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MRZTextRecognitionResult> = object : Parcelable.Creator<MRZTextRecognitionResult> {
            override fun createFromParcel(source: Parcel): MRZTextRecognitionResult {
                val recognizedString = source.readString()
                val confidenceValue = source.readDouble()
                return MRZTextRecognitionResult(recognizedString, confidenceValue)
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<MRZTextRecognitionResult?> = arrayOfNulls(size)
        }
    }
}
