/*
 * Carries the outcome of one recognition call: the list of fields, a detection status and an
 * optional debug bitmap. The bitmap is set only by the secondary constructor that takes an integer
 * status. Parcelling writes the field count, then each field through the field's own
 * writeToParcel, then the status name. CREATOR reads these back in the same order.
 */
package io.gallero.hicscanner.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class HealthInsuranceCardRecognitionResult(val fields: List<HealthInsuranceCardField>, val status: HealthInsuranceCardDetectionStatus) : Parcelable {

    /**
     * Because it is declared in the body, debugImage is left out of equals, hashCode, toString and
     * copy. writeToParcel also skips it, so it is always null after unparcelling.
     */
    var debugImage: Bitmap? = null

    /**
     * The status maps as 0 to SUCCESS, 1 to FAILED_DETECTION and 2 to FAILED_VALIDATION; any other
     * code, such as 5, is treated as FAILED_DETECTION.
     */
    constructor(fields: List<HealthInsuranceCardField>, status: Int, debugImage: Bitmap?) : this(fields, healthInsuranceCardDetectionStatusFromInt(status)) {
        this.debugImage = debugImage
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, 0)
        }
        parcel.writeString(status.name)
    }

    companion object {
        // Maps the native status code to the enum; unknown codes count as FAILED_DETECTION.
        @JvmStatic
        private fun healthInsuranceCardDetectionStatusFromInt(value: Int): HealthInsuranceCardDetectionStatus {
            when (value) {
                0 -> return HealthInsuranceCardDetectionStatus.SUCCESS
                1 -> return HealthInsuranceCardDetectionStatus.FAILED_DETECTION
                2 -> return HealthInsuranceCardDetectionStatus.FAILED_VALIDATION
                else -> return HealthInsuranceCardDetectionStatus.FAILED_DETECTION
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<HealthInsuranceCardRecognitionResult> {
            override fun createFromParcel(parcel: Parcel): HealthInsuranceCardRecognitionResult {
                // The count read here drives the loop. Each field's createFromParcel consumes
                // exactly what its writeToParcel wrote, which leaves the parcel positioned at the
                // status name.
                val fieldsCount = parcel.readInt()
                val irons = ArrayList<HealthInsuranceCardField>(fieldsCount)
                for (i in 0 until fieldsCount) {
                    val iron = HealthInsuranceCardField.CREATOR.createFromParcel(parcel)
                    irons.add(iron)
                }
                val detectionStatus = HealthInsuranceCardDetectionStatus.valueOf(parcel.readString())
                return HealthInsuranceCardRecognitionResult(irons, detectionStatus)
            }

            override fun newArray(size: Int): Array<HealthInsuranceCardRecognitionResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
