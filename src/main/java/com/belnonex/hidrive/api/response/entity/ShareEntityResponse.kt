package com.belnonex.hidrive.api.response.entity

/**
 * A share of a folder as the share endpoints return it. Times and ttl are in seconds.
 */
data class ShareEntityResponse(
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
    val share_type: String?,
    val file_type: String?,
    val pid: String?,
    val valid_until: Long?,
    val readable: Boolean?,
    val remaining: Long?,
    val has_password: Boolean?,
    val name: String?,
    val size: Long?,
    val is_encrypted: Boolean?
)
