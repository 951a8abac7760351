/*
 * Builds a ReadShareLinkGateway for a single share link id, using the factory's API client and a
 * new ShareLinkEntityResponseTransformer on every call.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.read

import com.belnonex.hidrive.api.bll.sharelink.read.ReadShareLinkGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareLinkEntityResponseTransformer

/**
 * The constructor is internal, so only code in this module can create the factory.
 */
class GetShareLinkGatewayFactory internal constructor(private val apiClientWrapper: ApiClientWrapper) {

    fun create(shareLinkId: String) : ReadShareLinkGateway<ShareLinkEntity>
            = ReadShareLinkGateway(shareLinkId, apiClientWrapper, ShareLinkEntityResponseTransformer())
}
