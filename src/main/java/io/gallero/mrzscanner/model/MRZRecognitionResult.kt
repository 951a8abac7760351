package io.gallero.mrzscanner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @property fields list of recognized fields
 * @property recognizedMRZLines list of recognized lines
 * @property checkDigits list of found checksum digits
 */
data class MRZRecognitionResult(
        val fields: List<MRZField>,
        val validCheckDigitsCount: Int,
        val checkDigitsCount: Int,
        val recognitionSuccessful: Boolean,
        val travelDocType: MRZDocumentType,
        val recognizedMRZLines: List<MRZTextRecognitionResult>,
        val checkDigits: List<MRZCheckDigit>
) : Parcelable {

    /**
     * Takes the document type as an int and maps it through docTypeFromInt. Here the type comes
     * before recognitionSuccessful, which is the reverse of the primary constructor's order.
     */
    constructor(
            fields: List<MRZField>,
            validCheckDigitsCount: Int,
            checkDigitsCount: Int,
            travelDocTypeValue: Int,
            recognitionSuccessful: Boolean,
            recognizedMRZLines: List<MRZTextRecognitionResult>,
            checkDigits: List<MRZCheckDigit>
    ) : this(
            fields,
            validCheckDigitsCount,
            checkDigitsCount,
            recognitionSuccessful,
            docTypeFromInt(travelDocTypeValue),
            recognizedMRZLines,
            checkDigits)

    /**
     * Returns the first field with this name. When none exists, it returns a new MRZField carrying
     * only the name, so callers never get null.
     */
    fun fieldByName(name: MRZFieldName): MRZField =
            fields.find { it.name == name } ?: MRZField(name = name)

    /** If missing, then the field isn't present **/
    fun documentCodeField(): MRZField = fieldByName(MRZFieldName.DocumentCode)

    /** If missing, then the field isn't present **/
    fun issuingStateOrOrganizationField(): MRZField = fieldByName(MRZFieldName.IssuingStateOrOrganization)

    /** If missing, then the field isn't present **/
    fun departmentOfIssuanceField(): MRZField = fieldByName(MRZFieldName.DepartmentOfIssuance)

    /** If missing, then the field isn't present **/
    fun firstNameField(): MRZField = fieldByName(MRZFieldName.FirstName)

    /** If missing, then the field isn't present **/
    fun lastNameField(): MRZField = fieldByName(MRZFieldName.LastName)

    /** If missing, then the field isn't present **/
    fun nationalityField(): MRZField = fieldByName(MRZFieldName.Nationality)

    /** If missing, then the field isn't present **/
    fun dateOfBirthField(): MRZField = fieldByName(MRZFieldName.DateOfBirth)

    /** If missing, then the field isn't present **/
    fun genderField(): MRZField = fieldByName(MRZFieldName.Gender)

    /** If missing, then the field isn't present **/
    fun dateOfExpiryField(): MRZField = fieldByName(MRZFieldName.DateOfExpiry)

    /** If missing, then the field isn't present **/
    fun personalNumberField(): MRZField = fieldByName(MRZFieldName.PersonalNumber)

    /** If missing, then the field isn't present **/
    fun travelDocTypeField(): MRZField = fieldByName(MRZFieldName.TravelDocType)

    /** If missing, then the field isn't present **/
    fun optional1Field(): MRZField = fieldByName(MRZFieldName.Optional1)

    /** If missing, then the field isn't present **/
    fun optional2Field(): MRZField = fieldByName(MRZFieldName.Optional2)

    /** If missing, then the field isn't present **/
    fun discreetIssuingStateOrOrganizationField(): MRZField = fieldByName(MRZFieldName.DiscreetIssuingStateOrOrganization)

    /** If missing, then the field isn't present **/
    fun kindOfDocumentField(): MRZField = fieldByName(MRZFieldName.KindOfDocument)

    /** If missing, then the field isn't present **/
    fun PINCodeField(): MRZField = fieldByName(MRZFieldName.PINCode)

    /** If missing, then the field isn't present **/
    fun languageCodeField(): MRZField = fieldByName(MRZFieldName.LanguageCode)

    /** If missing, then the field isn't present **/
    fun versionNumberField(): MRZField = fieldByName(MRZFieldName.VersionNumber)

    override fun describeContents() = 0

    /**
     * The write order here must match the read order in CREATOR.createFromParcel exactly. Each
     * list is preceded by its size so the reader knows how many items follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fields.size)
        fields.forEach { it.writeToParcel(dest, 0) }

        dest.writeInt(validCheckDigitsCount)

        dest.writeInt(checkDigitsCount)

        // Stored as 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (recognitionSuccessful) 1 else 0)

        // Written by enum name, so the reader's valueOf throws IllegalArgumentException if the
        // name matches no MRZDocumentType constant.
        dest.writeString(travelDocType.name)

        dest.writeInt(recognizedMRZLines.size)
        recognizedMRZLines.forEach { it.writeToParcel(dest, 0) }

        dest.writeInt(checkDigits.size)
        checkDigits.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        /**
         * Any value outside 1..5, including 0 or a negative, becomes Undefined.
         */
        @JvmStatic
        private fun docTypeFromInt(value: Int) =
                when (value) {
                    1 -> MRZDocumentType.Passport
                    2 -> MRZDocumentType.TravelDocument
                    3 -> MRZDocumentType.Visa
                    4 -> MRZDocumentType.IDCard
                    5 -> MRZDocumentType.SwissDriverLicense
                    else -> MRZDocumentType.Undefined
                }

        @JvmField val CREATOR = object : Parcelable.Creator<MRZRecognitionResult> {
            override fun createFromParcel(parcel: Parcel): MRZRecognitionResult {

                // A stored count of 0 gives the empty range 1..0, so no items are read.
                val fields = mutableListOf<MRZField>()
                (1..parcel.readInt()).forEach {
                    fields.add(MRZField.CREATOR.createFromParcel(parcel))
                }
                val validCheckDigits = parcel.readInt()
                val checkDigits = parcel.readInt()
                val successful = parcel.readInt() != 0
                val docType = MRZDocumentType.valueOf(parcel.readString())

                val recognizedMRZLines = mutableListOf<MRZTextRecognitionResult>()
                (1..parcel.readInt()).forEach {
                    recognizedMRZLines.add(MRZTextRecognitionResult.CREATOR.createFromParcel(parcel))
                }

                val checkDigitsList = mutableListOf<MRZCheckDigit>()
                (1..parcel.readInt()).forEach {
                    checkDigitsList.add(MRZCheckDigit.CREATOR.createFromParcel(parcel))
                }

                // Passing the Boolean before docType selects the primary constructor, not the
                // int-based one.
                return MRZRecognitionResult(
                        fields, validCheckDigits, checkDigits, successful, docType,
                        recognizedMRZLines, checkDigitsList
                )
            }

            override fun newArray(size: Int): Array<MRZRecognitionResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
