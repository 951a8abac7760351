/*
 * Holds one album's share link from the server; fields are nullable.
 */
package com.belnonex.himedia.bll.albums_sharelinks

data class AlbumSharelinkResponse(
        val id: String?,
        val url: String?
)
