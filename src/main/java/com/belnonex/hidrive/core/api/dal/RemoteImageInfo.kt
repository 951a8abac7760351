package com.belnonex.hidrive.core.api.dal

/**
 * Image size as the server reports it for a remote file.
 */
data class RemoteImageInfo(
    override val width: Int,
    override val height: Int
) : ImageInfo
