package com.belnonex.hidrive.core.api.dal

import java.io.Serializable

/**
 * Pixel size of an image file.
 */
interface ImageInfo : Serializable {
    val width: Int
    val height: Int
}
