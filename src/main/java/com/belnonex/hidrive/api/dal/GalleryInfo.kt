package com.belnonex.hidrive.api.dal

import com.belnonex.hidrive.db.dal.Album

/**
 * The user's share gallery: its language, short id and albums.
 */
data class GalleryInfo(
    val language: String,
    val shortId: String,
    val albums: List<Album>
)
