package io.gallero.sdk.process

/**
 * A PDF page size. Used in [PDFRenderer].
 */
enum class PDFPageSize {
    /**
     * Reordering these constants changes their ordinal values.
     */
    FROM_IMAGE,
    A4,
    FIXED_A4,
    US_LETTER,
    FIXED_US_LETTER,
    AUTO_LOCALE,
    AUTO
}
