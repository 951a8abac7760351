/*
 * Holds one MRZ check digit with its validation flag, type and validated text, and carries it
 * through Parcels. The Int-typed constructor maps numeric type codes onto MRZCheckDigitType.
 * writeToParcel and CREATOR must keep the same order (byte, int flag, type name, string) for a
 * round trip to work.
 */
package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmStatic

data class MRZCheckDigit(/**
 *  The checkDigit as a character.
 */
                         var checkDigitCharacter: Byte,
                         /**
                          *  A flag indicating whether the check digit has been successfully validated or not.
                          *
                          */
                         var successfullyValidated: Boolean,
                         /**
                          *  The type of the check digit, given by the MRZ scanner as a hint on the next calculation.
                          *
                          */
                         var type: MRZCheckDigitType,
                         /**
                          *  The validated string.
                          *
                          */
                         var validatedString: String) : Parcelable {
	/**
	 * Codes 1 to 5 map to named types; any other value, such as 0 or 9, becomes
	 * MRZCheckDigitTypeUndefined.
	 */
	constructor(checkDigitCharacter: Byte, successfullyValidated: Boolean, type: Int, validatedString: String) : this(checkDigitCharacter = checkDigitCharacter,
			successfullyValidated = successfullyValidated, type = checkDigitTypeFromInt(type), validatedString = validatedString)

	override fun describeContents(): Int {
		return 0
	}

	override fun toString(): String {
		return "MRZCheckDigit(checkDigitCharacter=${checkDigitCharacter}, successfullyValidated=$successfullyValidated, type=${type}, validatedString=$validatedString)"
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeByte(checkDigitCharacter)
		// compareTo(false) yields 1 for true and 0 for false; createFromParcel turns it back into
		// a Boolean with != 0.
		parcel.writeInt(successfullyValidated.compareTo(false))
		// The type is stored by its enum name, so renaming a constant stops older Parcels from
		// being read, because valueOf throws IllegalArgumentException on an unknown name.
		parcel.writeString(type.name)
		parcel.writeString(validatedString)
	}

	/**
	 * Inverse of checkDigitTypeFromInt for codes 1 to 5. Undefined and any other constant give 0,
	 * so a code of 9 comes back as 0 after a round trip.
	 */
	protected fun intValueFromMRZCheckDigitType(): Int {
		return when (type) {
			MRZCheckDigitType.MRZCheckDigitTypeDocumentNumber -> 1
			MRZCheckDigitType.MRZCheckDigitTypeDateOfBirth -> 2
			MRZCheckDigitType.MRZCheckDigitTypeExpirationDate -> 3
			MRZCheckDigitType.MRZCheckDigitTypePersonalNumber -> 4
			MRZCheckDigitType.MRZCheckDigitTypeGeneral -> 5
			else -> 0
		}
	}

	companion object {
		@JvmField
		@Suppress("unused")
		val CREATOR: Parcelable.Creator<MRZCheckDigit> = object : Parcelable.Creator<MRZCheckDigit> {
			override fun createFromParcel(parcel: Parcel): MRZCheckDigit {
				// Reads in exactly the order writeToParcel writes; changing one side alone
				// misaligns every later field.
				return MRZCheckDigit(
						checkDigitCharacter = parcel.readByte(),
						successfullyValidated = parcel.readInt() != 0,
						type = MRZCheckDigitType.valueOf(parcel.readString()),
						validatedString = parcel.readString()
				)
			}

			override fun newArray(size: Int): Array<MRZCheckDigit?> {
				return arrayOfNulls(size)
			}
		}

		@JvmStatic
		private fun checkDigitTypeFromInt(value: Int): MRZCheckDigitType {
			return when (value) {
				1 -> MRZCheckDigitType.MRZCheckDigitTypeDocumentNumber
				2 -> MRZCheckDigitType.MRZCheckDigitTypeDateOfBirth
				3 -> MRZCheckDigitType.MRZCheckDigitTypeExpirationDate
				4 -> MRZCheckDigitType.MRZCheckDigitTypePersonalNumber
				5 -> MRZCheckDigitType.MRZCheckDigitTypeGeneral
				else -> MRZCheckDigitType.MRZCheckDigitTypeUndefined
			}
		}
	}
}
