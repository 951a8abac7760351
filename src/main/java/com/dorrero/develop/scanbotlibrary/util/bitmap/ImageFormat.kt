package com.dorrero.develop.scanbotlibrary.util.bitmap

/**
 * Formats scanned pictures are saved in.
 */
enum class ImageFormat {
    JPEG,
    PNG;

    companion object {
        /**
         * The file name extension, without the dot.
         */
        @JvmStatic
        fun getFileExtensionByImageFormat(imageFormat: ImageFormat): String = when (imageFormat) {
            JPEG -> "jpg"
            PNG -> "png"
        }
    }
}
