package io.gallero.sdk.persistence

/**
 * The image files kept in a page's directory, by base file name.
 */
enum class ImageType(val fileName: String) {
    ORIGINAL_IMAGE("original"),
    ORIGINAL_IMAGE_PREVIEW("original_preview"),
    DOCUMENT_IMAGE("document"),
    DOCUMENT_IMAGE_PREVIEW("document_preview"),
    UNFILTERED_DOCUMENT_IMAGE("unfiltered_document"),
    UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_preview"),
    FILTERED_PREVIEW("filtered_preview_")
}
