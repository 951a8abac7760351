package com.belnonex.hidrive.api.response.entity

/**
 * A path fs/delete could not remove, with the error message and code.
 */
data class RemoteFileInfoFSDeleteFailResponse(
    val msg: String?,
    val path: String,
    val code: Int?
)
