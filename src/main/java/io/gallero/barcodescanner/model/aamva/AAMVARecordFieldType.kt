package io.gallero.barcodescanner.model.aamva

/**
 * Fields of an AAMVA driver licence record.
 */
enum class AAMVARecordFieldType {
    Unknown
}
