/*
 * Declares how to create a DownloadImagesGateway from image ids and a stream-reading listener, so
 * callers depend only on this interface.
 */
package com.belnonex.hidrive.api.himedia.bll.download_image

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway
import com.belnonex.himedia.bll.download_image.DownloadImagesGateway

interface DownloadImagesGatewayFactory {
    fun create(imagesIds: List<String>, listener: StreamReadingGateway.Listener): DownloadImagesGateway
}
