/*
 * Holds an album's share link, as the album id and its URL.
 */
package com.belnonex.hidrive.api.himedia.bll.albums_sharelinks

class AlbumSharelink(val id: String, val url: String)
