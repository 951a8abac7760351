package io.gallero.mrzscanner.model

/**
 * What a check digit of a machine readable zone covers.
 */
enum class MRZCheckDigitType {
    MRZCheckDigitTypeUndefined,
    MRZCheckDigitTypeDocumentNumber,
    MRZCheckDigitTypeDateOfBirth,
    MRZCheckDigitTypeExpirationDate,
    MRZCheckDigitTypePersonalNumber,
    MRZCheckDigitTypeGeneral
}
