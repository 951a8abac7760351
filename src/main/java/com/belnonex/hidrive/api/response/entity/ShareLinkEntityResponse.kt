package com.belnonex.hidrive.api.response.entity

/**
 * A share link of a file as the sharelink endpoints return it. Times and ttl are in seconds.
 */
data class ShareLinkEntityResponse(
    val created: Long?,
    val path: String?,
    val ttl: Long?,
    val maxcount: Long?,
    val count: Long?,
    val uri: String?,
    val id: String?,
    val last_modified: Long?,
    val password: String?,
    val status: String?,
    val writable: Boolean?,
    val type: String?,
    val pid: String?,
    val readable: Boolean?,
    val remaining: Long?,
    val has_password: Boolean?,
    val name: String?,
    val size: Long?,
    val share_type: String?,
    val image: ImageInfoResponse?
)
