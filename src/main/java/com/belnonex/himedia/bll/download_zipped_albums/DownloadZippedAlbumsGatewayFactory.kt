/*
 * Declares a factory that creates a DownloadZippedAlbumsGateway from a list of album ids and a
 * StreamReadingGateway listener.
 */
package com.belnonex.himedia.bll.download_zipped_albums

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

interface DownloadZippedAlbumsGatewayFactory {

    fun create(albumsIds: List<String>, listener: StreamReadingGateway.Listener): DownloadZippedAlbumsGateway
}
