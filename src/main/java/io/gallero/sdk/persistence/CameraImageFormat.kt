package io.gallero.sdk.persistence

/**
 * Format of the page images when storing them to file storage
 */
enum class CameraImageFormat(val formatExtension: String) {
    /**
     * The extension includes the leading dot, so it can be appended to a base name as is.
     */
    JPG(".jpg"),
    PNG(".png")
}
