package com.belnonex.hidrive.api.response.entity

/**
 * A path fs/delete removed.
 */
data class RemoteFileInfoFSDeleteSuccessResponse(
    val path: String
)
