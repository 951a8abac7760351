/*
 * Builds gateways that read the whole list of shares, typed as ShareLinkEntity, through the shared
 * API client wrapper.
 */
package com.belnonex.hidrive.core.api.bll.share.read

import com.belnonex.hidrive.api.bll.share.read.ReadListShareGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareEntityResponseTransformer

class GetSharesGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    /**
     * No id is taken, and each call creates a fresh gateway and transformer.
     */
    fun create(): ReadListShareGateway<ShareLinkEntity> =
        ReadListShareGateway(apiClientWrapper, ShareEntityResponseTransformer())
}
