package io.gallero.idcardscanner

import android.graphics.Bitmap

/**
 * Only croppedImage may be null. Status, documentType and fields are always set, though fields may
 * be an empty list.
 */
data class IdScanResult(
        /** Indicates the result of the ID scanning & recognition */
        val status: RecognitionStatus,
        /** Indicates document type that was determined from the ID scan*/
	    val documentType: DocumentType,
        /** Actual recognized fields */
        val fields: List<Field>,
		/** Resulting ID card image after perspecive correction and cropping */
		val croppedImage: Bitmap?) {

    /** Recognition operation outcome */
    enum class RecognitionStatus {
        /** ID scanned and some fields successfully recognized */
        Success,
        /** ID scanned but no fields recognized. The input image is too bad quality or does not contain an ID */
        SuccessFound,
        /** No ID card has been found */
        ErrorNothingFound,
        /** The input image aspect ratio does not match to ID bounds */
        ErrorBadCrop,
        /** The input image is too blurry */
        ErrorTooBlurry
    }

    /**
     * documentType is non-null, so every result carries one of these values. Junk is the only one
     * that names no document.
     */
    enum class DocumentType {
        DeIdBack,
        DeIdFront,
        DePassport,
        Junk
    }

    /**
     * text is nullable, so a field can carry its image without any recognized text. visualSource
     * is always present.
     */
    data class Field(val type: Type,
                     /** Resulting cropped and deprojected field image */
                     val visualSource: Bitmap,
                     val text: String?,
                     /** The value is between 0 and 1 */
                     val textConfidence: Float) {

        enum class Type {
            Invalid, ID,
            Surname, GivenNames,
            MaidenName, BirthDate, Nationality,
            Birthplace, ExpiryDate, PIN,
            EyeColor, Height, IssueDate,
            IssuingAuthority, Address, Pseudonym,
            MRZ, PassportType,
            CountryCode, Gender, Signature, Photo
        }
    }
}
