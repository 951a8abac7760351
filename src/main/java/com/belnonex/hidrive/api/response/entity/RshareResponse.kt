package com.belnonex.hidrive.api.response.entity

/**
 * One entry of a file's "rshare" list: a share of that file or folder.
 */
data class RshareResponse(
    val id: String?,
    val status: String?,
    val created: Long?,
    val last_modified: Long?,
    val password: String?,
    val maxcount: Long?,
    val count: Long?,
    val writable: Boolean?,
    val readable: Boolean?,
    val share_type: String,
    val is_encrypted: Boolean?
)
