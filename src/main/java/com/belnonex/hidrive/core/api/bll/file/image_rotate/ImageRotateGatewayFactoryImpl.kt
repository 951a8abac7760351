/*
 * Every create call builds a fresh ImageRotateGateway over the shared ApiClientWrapper. The path,
 * optional destination and direction are passed through unchanged.
 */
package com.belnonex.hidrive.core.api.bll.file.image_rotate

import com.belnonex.hidrive.api.bll.file.image_rotate.ImageRotateGateway
import com.belnonex.hidrive.api.bll.file.image_rotate.RotateDirection
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer

class ImageRotateGatewayFactoryImpl(
    private val apiClientWrapper: ApiClientWrapper
) : ImageRotateGatewayFactory {

    override fun create(
        path: String,
        destination: String?,
        rotateDirection: RotateDirection
    ): Gateway<RemoteFileInfo> {
        // A new RemoteFileInfoResponseTransformer is created for each gateway, so the server reply
        // is mapped to RemoteFileInfo with that transformer's default settings.
        return ImageRotateGateway(
            path,
            destination,
            rotateDirection,
            apiClientWrapper,
            RemoteFileInfoResponseTransformer()
        )
    }
}
