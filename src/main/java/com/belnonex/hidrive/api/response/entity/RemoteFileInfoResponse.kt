package com.belnonex.hidrive.api.response.entity

/**
 * A file or folder as dir, meta, search and the file operations return it; the names are the
 * fields the gateways request. Times are in seconds; type is "dir" or "file". A folder read with
 * its members has them in members, its shares are in rshare.
 */
data class RemoteFileInfoResponse(
    val id: String?,
    val type: String?,
    val size: Long?,
    val readable: Boolean?,
    val writable: Boolean?,
    val name: String?,
    val path: String?,
    val mtime: Long?,
    val mhash: String?,
    val ctime: Long?,
    val rshare: List<RshareResponse>?,
    val nmembers: Int?,
    val teamfolder: Boolean?,
    val mime_type: String?,
    val image: ImageInfoResponse?,
    val members: List<RemoteFileInfoResponse>?
)
