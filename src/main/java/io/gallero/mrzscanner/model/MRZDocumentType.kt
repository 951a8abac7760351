package io.gallero.mrzscanner.model

/**
 * Kinds of documents carrying a machine readable zone.
 */
enum class MRZDocumentType {
    Undefined,
    Passport,
    TravelDocument,
    Visa,
    IDCard,
    SwissDriverLicense
}
