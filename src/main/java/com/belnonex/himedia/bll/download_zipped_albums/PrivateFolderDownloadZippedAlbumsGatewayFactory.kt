/*
 * Another DownloadZippedAlbumsGatewayFactory that holds one ApiClientWrapper; its create() builds
 * the same gateway, from the same arguments, as DefaultDownloadZippedAlbumsGatewayFactory.
 */
package com.belnonex.himedia.bll.download_zipped_albums

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

class PrivateFolderDownloadZippedAlbumsGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper
) : DownloadZippedAlbumsGatewayFactory {
    /**
     * Declares the concrete DownloadZippedAlbumsGateway return type, and a new gateway is made on
     * each call.
     */
    override fun create(
        albumsIds: List<String>,
        listener: StreamReadingGateway.Listener
    ): DownloadZippedAlbumsGateway {
        return DownloadZippedAlbumsGateway(
            albumsIds = albumsIds,
            listener = listener,
            apiClientWrapper = apiClientWrapper
        )
    }
}
