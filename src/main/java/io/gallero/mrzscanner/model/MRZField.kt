/*
 * Holds one recognized MRZ field, made of its text, its average recognition confidence and its
 * MRZFieldName, and carries it through Parcels. Numeric name codes are translated by
 * fieldNameFromInt. writeToParcel and CREATOR share the order value, confidence, name.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmStatic

data class MRZField(val value: String,
                    val averageRecognitionConfidence: Double,
                    /**
                     *      Name of field according to the MRZ decree.
                     */
					val name: MRZFieldName) : Parcelable {
	/**
	 * Takes the name code first but passes it to the primary constructor last. For example, (7,
	 * text, 0.9) becomes a DateOfBirth field with confidence 0.9.
	 */
	constructor(name: Int, value: String, confidenceValue: Double) : this(value, confidenceValue, fieldNameFromInt(name))
	/**
	 * Builds a placeholder for the given name with empty text and zero confidence.
	 */
	constructor(name: MRZFieldName) : this("", 0.0, name)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(value)
		parcel.writeDouble(averageRecognitionConfidence)
		// The name is stored as the enum name; createFromParcel reads it back with valueOf, which
		// throws on a name that is not a current MRZFieldName constant.
		parcel.writeString(name.name)
	}

	companion object {
		@JvmField
		@Suppress("unused")
		val CREATOR: Parcelable.Creator<MRZField> = object : Parcelable.Creator<MRZField> {
			override fun createFromParcel(parcel: Parcel): MRZField {
				return MRZField(
						value = parcel.readString(),
						averageRecognitionConfidence = parcel.readDouble(),
						name = MRZFieldName.valueOf(parcel.readString())
				)
			}

			override fun newArray(size: Int): Array<MRZField?> {
				return arrayOfNulls(size)
			}
		}

		@JvmStatic
        private fun fieldNameFromInt(value: Int): MRZFieldName {
            // Codes 1 to 14 each map to one name; 0, negatives and anything above 14 become
            // Unknown.
            return when (value) {
                1 -> MRZFieldName.DocumentCode
                2 -> MRZFieldName.IssuingStateOrOrganization
                3 -> MRZFieldName.DepartmentOfIssuance
                4 -> MRZFieldName.FirstName
                5 -> MRZFieldName.LastName
                6 -> MRZFieldName.Nationality
                7 -> MRZFieldName.DateOfBirth
                8 -> MRZFieldName.Gender
                9 -> MRZFieldName.DateOfExpiry
                10 -> MRZFieldName.PersonalNumber
                11 -> MRZFieldName.TravelDocType
                12 -> MRZFieldName.Optional1
                13 -> MRZFieldName.Optional2
                14 -> MRZFieldName.DiscreetIssuingStateOrOrganization
                else -> MRZFieldName.Unknown
            }
        }
    }
}
