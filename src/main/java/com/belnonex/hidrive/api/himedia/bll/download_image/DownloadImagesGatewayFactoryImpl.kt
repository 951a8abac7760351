/*
 * Implements DownloadImagesGatewayFactory by building each DownloadImagesGateway from the given
 * ids and listener together with the shared API client wrapper.
 */
package com.belnonex.hidrive.api.himedia.bll.download_image

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway
import com.belnonex.himedia.bll.download_image.DownloadImagesGateway

class DownloadImagesGatewayFactoryImpl(
        private val apiClientWrapper: ApiClientWrapper)
    : DownloadImagesGatewayFactory {
    /**
     * The listener is forwarded unchanged, and a new gateway is returned on every call.
     */
    override fun create(imagesIds: List<String>,
                        listener: StreamReadingGateway.Listener): DownloadImagesGateway {
        return DownloadImagesGateway(imagesIds, listener, apiClientWrapper)
    }
}
