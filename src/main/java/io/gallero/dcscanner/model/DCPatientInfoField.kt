/*
 * Holds one recognized patient-information field (type, text, confidence) and makes it Parcelable.
 * The secondary constructor turns an integer type code into DCPatientInfoFieldType. writeToParcel
 * and CREATOR must use the same field order (type name, value, confidence) for a parcel round trip
 * to rebuild an equal object.
 */
package io.gallero.dcscanner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * This DTO class includes the main information about the recognized field: its type, text value and corresponding
 * confidence score
 */
data class DCPatientInfoField(
        /**
         * Type of the Patient Information field
         */
        val patientInfoFieldType: DCPatientInfoFieldType,

        /**
         * Text value of the field
         */
        val value: String,

        /**
         * Overall confidence score of the field
         */
        val confidenceValue: Double
) : Parcelable {

    /**
     * Maps the int code first, then delegates to the primary constructor. For example, 2 becomes
     * LastName and 42 becomes Undefined.
     */
    constructor(
            patientInfoFieldType: Int,
            value: String,
            confidenceValue: Double
    ) : this(patientInfoFieldTypeFromInt(patientInfoFieldType), value, confidenceValue)

    /** Textual representation of the [DCPatientInfoField] properties: type, value and confidence score*/
    override fun toString() = "DCPatientInfoField(patientInfoFieldType=$patientInfoFieldType, value=$value, confidenceValue=$confidenceValue)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is written by name, not ordinal, so reordering constants is harmless, but
        // renaming one makes valueOf fail on parcels holding the old name.
        parcel.writeString(patientInfoFieldType.name)
        parcel.writeString(value)
        parcel.writeDouble(confidenceValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DCPatientInfoField> = object : Parcelable.Creator<DCPatientInfoField> {
            // Reads in exactly the order writeToParcel wrote. The !! throws if a string slot is
            // null, and valueOf throws on an unknown type name.
            override fun createFromParcel(source: Parcel): DCPatientInfoField = DCPatientInfoField(
                DCPatientInfoFieldType.valueOf(source.readString()!!), source.readString()!!, source.readDouble())

            override fun newArray(size: Int): Array<DCPatientInfoField?> = arrayOfNulls(size)
        }

        @JvmStatic
        private fun patientInfoFieldTypeFromInt(value: Int): DCPatientInfoFieldType {
            // Codes 0 to 10 map to fixed types. Any other value, including negatives, yields
            // Undefined instead of failing.
            return when (value) {
                0 -> DCPatientInfoFieldType.InsuranceProvider
                1 -> DCPatientInfoFieldType.FirstName
                2 -> DCPatientInfoFieldType.LastName
                3 -> DCPatientInfoFieldType.AddressString1
                4 -> DCPatientInfoFieldType.AddressString2
                5 -> DCPatientInfoFieldType.Diagnose
                6 -> DCPatientInfoFieldType.HealthInsuranceNumber
                7 -> DCPatientInfoFieldType.InsuredPersonNumber
                8 -> DCPatientInfoFieldType.Status
                9 -> DCPatientInfoFieldType.PlaceOfOperationNumber
                10 -> DCPatientInfoFieldType.DoctorNumber
                else -> DCPatientInfoFieldType.Undefined
            }
        }
    }
}
