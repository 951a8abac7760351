/*
 * Holds a gallery's language, short id and album list, all nullable.
 */
package com.belnonex.himedia.response

class GalleryInfoResponse(
    val language: String?,
    val shortId: String?,
    val albums: List<AlbumResponse>?
)
