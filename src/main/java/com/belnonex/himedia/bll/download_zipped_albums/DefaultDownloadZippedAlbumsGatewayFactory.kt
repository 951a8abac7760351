/*
 * Supplies DownloadZippedAlbumsGateway instances that share one ApiClientWrapper, so callers pick
 * only the album ids and the listener.
 */
package com.belnonex.himedia.bll.download_zipped_albums

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

class DefaultDownloadZippedAlbumsGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper
) : DownloadZippedAlbumsGatewayFactory {
    /**
     * Each call builds a new gateway; nothing is cached.
     */
    override fun create(
        albumsIds: List<String>,
        listener: StreamReadingGateway.Listener
    ) = DownloadZippedAlbumsGateway(
        albumsIds = albumsIds,
        listener = listener,
        apiClientWrapper = apiClientWrapper
    )
}
