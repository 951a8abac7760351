package com.belnonex.hidrive.api.bll

/**
 * How file/thumbnail fits the image into the asked width and height: the mode parameter. COVER
 * fills the whole box (cropping what sticks out).
 */
enum class ThumbnailMode(val value: String) {
    COVER("cover")
}
