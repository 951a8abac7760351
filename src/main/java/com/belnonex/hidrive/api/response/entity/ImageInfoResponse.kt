package com.belnonex.hidrive.api.response.entity

/**
 * The "image" object of a file: image.width and image.height.
 */
data class ImageInfoResponse(
    val width: Int?,
    val height: Int?
)
