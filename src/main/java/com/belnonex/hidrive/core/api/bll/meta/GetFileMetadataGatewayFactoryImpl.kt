/*
 * Builds metadata gateways for a path. Each gateway pairs the injected ApiClientWrapper with a new
 * RemoteFileInfoResponseTransformer that turns the response into RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.meta

import com.belnonex.hidrive.api.bll.meta.GetFileMetadataGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer

internal class GetFileMetadataGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : GetFileMetadataGatewayFactory {

    /**
     * Returns the interface type Gateway, so callers cannot reach members that only
     * GetFileMetadataGateway has.
     */
    override fun create(path: String): Gateway<RemoteFileInfo> {
        return GetFileMetadataGateway(path, apiClientWrapper, RemoteFileInfoResponseTransformer())
    }
}
