/*
 * Describes one recognised box on a certificate: its type and subtype, whether it has contents,
 * and a confidence value for checking those contents. The secondary constructor turns integer
 * codes into the enums through the companion helpers. The class is Parcelable. writeToParcel
 * writes the enum names as strings, the flag as an int and the confidence as a double. CREATOR
 * reads them back in the same order, so the two methods must change together.
 */
package io.gallero.dcscanner.model

import android.os.Parcel
import android.os.Parcelable

class DisabilityCertificateInfoBox(
        val rectType: DCInfoBoxType,
        val subType: DCInfoBoxSubtype,
        val hasContents: Boolean,
        val contentsValidationConfidenceValue: Double
): Parcelable {

/**
 * Builds the box from integer codes, for callers that hold numbers instead of enums. Codes the
 * helpers don't know do not throw; they fall back to a default value.
 */
constructor(rectType: Int, subType: Int, hasContents: Boolean, contentsValidationConfidenceValue: Double):
        this (
                dcInfoBoxTypeFromInt(rectType),
                dcInfoBoxSubtypeFromInt(subType),
                hasContents,
                contentsValidationConfidenceValue
)
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisabilityCertificateInfoBox> = object : Parcelable.Creator<DisabilityCertificateInfoBox> {

            // The fields are read in the order writeToParcel writes them. valueOf throws
            // IllegalArgumentException if a stored name has no matching constant in the enum.
            override fun createFromParcel(source: Parcel): DisabilityCertificateInfoBox {
                return DisabilityCertificateInfoBox(
                        DCInfoBoxType.valueOf(source.readString()),
                        DCInfoBoxSubtype.valueOf(source.readString()),
                        source.readInt() != 0,
                        source.readDouble()
                )
            }

            override fun newArray(size: Int): Array<DisabilityCertificateInfoBox?> {
                return arrayOfNulls(size)
            }

        }

        @JvmStatic
        private fun dcInfoBoxTypeFromInt(value: Int): DCInfoBoxType {
            // Any code other than 0 or 1 also gives DCRectCheckbox. For example, 7 maps to a
            // checkbox, not to an error.
            var enumType = DCInfoBoxType.DCRectCheckbox
            when (value) {
                0 -> enumType = DCInfoBoxType.DCRectPatientInfoBox
                1 -> enumType = DCInfoBoxType.DCRectCheckbox
            }
            return enumType
        }

        @JvmStatic
        private fun dcInfoBoxSubtypeFromInt(value: Int): DCInfoBoxSubtype {
            // Codes 0 to 9 map one to one. Any other value, such as -1 or 10, stays DCBoxUnknown,
            // the same result as code 0.
            var enumType = DCInfoBoxSubtype.DCBoxUnknown
            when (value) {
                0 -> enumType = DCInfoBoxSubtype.DCBoxUnknown
                1 -> enumType = DCInfoBoxSubtype.DCBoxPatientInfo
                2 -> enumType = DCInfoBoxSubtype.DCBoxWorkAccident
                3 -> enumType = DCInfoBoxSubtype.DCBoxAssignedToAccidentInsuranceDoctor
                4 -> enumType = DCInfoBoxSubtype.DCBoxInitialCertificate
                5 -> enumType = DCInfoBoxSubtype.DCBoxRenewedCertificate
                6 -> enumType = DCInfoBoxSubtype.DCBoxInsuredPayCase
                7 -> enumType = DCInfoBoxSubtype.DCBoxFinalCertificate
                8 -> enumType = DCInfoBoxSubtype.DCBoxRequiresCare
                9 -> enumType = DCInfoBoxSubtype.DCBoxAccident
            }
            return enumType
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Enums are stored by name rather than ordinal, so reordering the constants doesn't change how
     * stored data is read, but renaming a constant does. The boolean becomes 1 or 0, and CREATOR
     * reads it back as "not 0".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rectType.name)
        dest.writeString(subType.name)
        dest.writeInt(if (hasContents) 1 else 0)
        dest.writeDouble(contentsValidationConfidenceValue)
    }
}
