/*
 * Builds a ReadListShareLinkGateway that takes no link id, only the factory's API client and a new
 * ShareLinkEntityResponseTransformer for each call.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.read

import com.belnonex.hidrive.api.bll.sharelink.read.ReadListShareLinkGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareLinkEntityResponseTransformer

class GetShareLinksGatewayFactory internal constructor(private val apiClientWrapper: ApiClientWrapper) {

    fun create() : ReadListShareLinkGateway<ShareLinkEntity>
            = ReadListShareLinkGateway(apiClientWrapper, ShareLinkEntityResponseTransformer())
}
