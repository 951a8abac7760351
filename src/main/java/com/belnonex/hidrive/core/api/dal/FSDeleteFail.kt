package com.belnonex.hidrive.core.api.dal

/**
 * A path that fs/delete could not remove, with the server's message and HTTP-style error code.
 */
class FSDeleteFail(
    message: String?,
    val remoteFileInfo: RemoteFileInfo,
    val code: Int?
) : Exception(message)
