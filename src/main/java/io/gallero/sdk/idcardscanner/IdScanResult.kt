/*
 * Holds the outcome of one ID card scan: its status, the detected document type, per-field results
 * and an optional cropped image. The class is Parcelable so it can be passed through a Parcel.
 * Reading must follow the exact order of writing: the two enum names as strings, then the field
 * count and each Field inline, then a presence flag, then the optional bitmap. Field uses its own
 * nested layout within that stream.
 */
package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class IdScanResult(
    val status: RecognitionStatus,
    val documentType: DocumentType,
    val fields: List<Field>,
    val croppedImage: Bitmap?
): Parcelable {

    /**
     * Written to a parcel by name, so renaming a constant makes valueOf throw
     * IllegalArgumentException on parcels written with the old name.
     */
    enum class RecognitionStatus {
        Success,
        SuccessFound,
        ErrorNothingFound,
        ErrorBadCrop,
        ErrorTooBlurry
    }

    enum class DocumentType {
        DeIdBack,
        DeIdFront,
        DePassport,
        Junk
    }

    data class Field(
        val type: Type,
        // The visual source for the current Field.
        val visualSource: Bitmap,
        val text: String?,
        val textConfidence: Float
    ): Parcelable {
        enum class Type {
            Invalid,

            // Textual Fields
            ID,
            Surname,
            MaidenName,
            GivenNames,
            BirthDate,
            Nationality,
            Birthplace,
            ExpiryDate,
            PIN,
            EyeColor,
            Height,
            IssueDate,
            IssuingAuthority,
            Address,
            Pseudonym,
            MRZ,
            PassportType,
            CountryCode,
            Gender,

            // Graphical Fields
            Signature,
            Photo
        }

        /**
         * Reads the type name, bitmap, nullable text and confidence in the order writeToParcel
         * writes them; a null type string makes the !! throw NullPointerException.
         */
        constructor(parcel: Parcel) : this(
                type = Type.valueOf(parcel.readString()!!),
                visualSource = Bitmap.CREATOR.createFromParcel(parcel),
                text = parcel.readString(),
                textConfidence = parcel.readFloat()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(type.name)
                // Unlike croppedImage, no presence flag is written, because visualSource is
                // non-null.
                visualSource.writeToParcel(parcel, 0)
                // A null text is written and read back as null by the Parcel string methods.
                writeString(text)
                writeFloat(textConfidence)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Field> {
            override fun createFromParcel(parcel: Parcel): Field {
                return Field(parcel)
            }

            override fun newArray(size: Int): Array<Field?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this(
        status = RecognitionStatus.valueOf(parcel.readString()!!),
        documentType = DocumentType.valueOf(parcel.readString()!!),
        fields = mutableListOf<Field>().run {
            // The count is read once, when the range is built; for example, a count of 3 reads
            // three Fields back to back, each consuming its own bytes.
            for (i in 0 until parcel.readInt()) {
                add(Field.CREATOR.createFromParcel(parcel))
            }
            this
        },
        croppedImage = if(parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(status.name)
            writeString(documentType.name)
            writeInt(fields.size)
            for (f in fields) {
                f.writeToParcel(parcel, 0)
            }

            // Writes 1 followed by the bitmap, or 0 alone, matching the check in the parcel
            // constructor.
            if(croppedImage != null) {
                writeInt(1)
                croppedImage.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable contract
     * requires for unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<IdScanResult> {
        override fun createFromParcel(parcel: Parcel): IdScanResult {
            return IdScanResult(parcel)
        }

        override fun newArray(size: Int): Array<IdScanResult?> {
            return arrayOfNulls(size)
        }
    }
}
