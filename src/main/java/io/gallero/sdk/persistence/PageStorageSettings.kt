/*
 * Holds the storage options for page images. A nested Builder sets the defaults in its no-argument
 * constructor, and build() copies its values into the settings. Only the quality is clamped on the
 * way in. The format, extension flag and preview limit pass through as given.
 */
package io.gallero.sdk.persistence

import kotlin.math.max
import kotlin.math.min

class PageStorageSettings private constructor(
    var imageQuality: Int,
    var imageFormat: CameraImageFormat,
    var addImageFileFormatExtension: Boolean,
    val previewTargetMax: Int
) {

    /**
     * Copies the builder's current values, so later builder calls leave an already built instance
     * unchanged.
     */
    private constructor(builder: Builder) : this(
        builder.imageQuality,
        builder.imageFormat,
        builder.addImageFileFormatExtension,
        builder.previewTargetMax
    )

    class Builder {

        internal var imageQuality: Int
        internal var imageFormat: CameraImageFormat
        internal var addImageFileFormatExtension: Boolean
        internal var previewTargetMax: Int

        constructor() {
            imageQuality = 80
            imageFormat = CameraImageFormat.JPG
            addImageFileFormatExtension = true
            previewTargetMax = 1000
        }

        fun imageQuality(imageQuality: Int) = apply {
            // Clamps into 0..100, so 150 becomes 100 and -5 becomes 0.
            this.imageQuality = min(max(0, imageQuality), 100)
        }

        fun imageFormat(imageFormat: CameraImageFormat) = apply {
            this.imageFormat = imageFormat
        }

        fun addImageFileFormatExtension(addImageFileFormatExtension: Boolean) = apply {
            this.addImageFileFormatExtension = addImageFileFormatExtension
        }

        fun previewTargetMax(previewTargetMax: Int) = apply {
            this.previewTargetMax = previewTargetMax
        }

        fun build() = PageStorageSettings(this)
    }
}
