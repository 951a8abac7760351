/*
 * Builds gateways that read a single share by its id. Each one uses the shared API client wrapper
 * and a new ShareEntityResponseTransformer, producing a ShareLinkEntity.
 */
package com.belnonex.hidrive.core.api.bll.share.read

import com.belnonex.hidrive.api.bll.share.read.ReadShareGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareEntityResponseTransformer

class GetShareGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    /**
     * The return type is widened to the Gateway interface, which hides the concrete
     * ReadShareGateway from callers.
     */
    fun create(shareId: String): Gateway<ShareLinkEntity> =
        ReadShareGateway(shareId, apiClientWrapper, ShareEntityResponseTransformer())
}
