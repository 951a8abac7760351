/*
 * Holds one recognized card field: its type, its text and a confidence score. The class is
 * Parcelable so it can be passed through an Android Parcel. The secondary constructor accepts an
 * integer type code, which the companion maps to the enum. Writing and reading must use the same
 * order: type name as a string, then value, then confidence.
 */
package io.gallero.hicscanner.model

import android.os.Parcel
import android.os.Parcelable

data class HealthInsuranceCardField(val type: HealthInsuranceCardFieldType, val value: String, val confidence: Double) : Parcelable {

    /**
     * Codes 0 to 7 map one to one, so 6 becomes CARD_NUMBER. Any other code, for example 9,
     * becomes SURNAME and then looks the same as a real surname field.
     */
    constructor(type: Int, value: String, confidence: Double) : this(healthInsuranceCardFieldTypeFromInt(type), value, confidence)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // The enum is stored by name, not ordinal. createFromParcel's valueOf therefore needs that
        // constant to still exist, and renaming a constant makes older parcels fail to read.
        parcel.writeString(type.name)
        parcel.writeString(value)
        parcel.writeDouble(confidence)
    }

    companion object {
        // Maps the native field type code to the enum; unknown codes fall back to SURNAME.
        @JvmStatic
        private fun healthInsuranceCardFieldTypeFromInt(value: Int): HealthInsuranceCardFieldType {
            when (value) {
                0 -> return HealthInsuranceCardFieldType.SURNAME
                1 -> return HealthInsuranceCardFieldType.GIVEN_NAME
                2 -> return HealthInsuranceCardFieldType.DATE_OF_BIRTH
                3 -> return HealthInsuranceCardFieldType.PERSONAL_IDENTIFICATION_NUMBER
                4 -> return HealthInsuranceCardFieldType.INSTITUTION_NUMBER
                5 -> return HealthInsuranceCardFieldType.INSTITUTION_NAME
                6 -> return HealthInsuranceCardFieldType.CARD_NUMBER
                7 -> return HealthInsuranceCardFieldType.CARD_EXPIRATION_DATE
                else -> return HealthInsuranceCardFieldType.SURNAME
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<HealthInsuranceCardField> {
            override fun createFromParcel(parcel: Parcel): HealthInsuranceCardField {
                // valueOf throws IllegalArgumentException when the string matches no constant.
                val type = HealthInsuranceCardFieldType.valueOf(parcel.readString())
                val value = parcel.readString()
                val confidence = parcel.readDouble()
                return HealthInsuranceCardField(type, value, confidence)
            }

            override fun newArray(size: Int): Array<HealthInsuranceCardField?> {
                return arrayOfNulls(size)
            }
        }
    }
}
