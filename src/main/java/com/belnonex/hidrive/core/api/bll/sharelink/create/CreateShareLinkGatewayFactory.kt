/*
 * Builds gateways that create a share link for a path, pairing the given limits and optional
 * password with the factory's API client and a share link response transformer. The shorter
 * overloads fill in null for the values they leave out.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.create

import com.belnonex.hidrive.api.bll.sharelink.create.CreateShareLinkGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareLinkEntityResponseTransformer

class CreateShareLinkGatewayFactory internal constructor(private val apiClientWrapper: ApiClientWrapper) {

    fun create(path: String, timeToLive: Long? = null, downloadMaxCount: Long, linkPassword: String? = null)
            : CreateShareLinkGateway<ShareLinkEntity> {

        return CreateShareLinkGateway(path, timeToLive, downloadMaxCount, linkPassword, 
            apiClientWrapper, ShareLinkEntityResponseTransformer())
    }

    /**
     * A call such as create(path, 5L) resolves here, so 5 becomes downloadMaxCount, and timeToLive
     * and linkPassword are both null.
     */
    fun create(path: String, downloadMaxCount: Long): CreateShareLinkGateway<ShareLinkEntity> = create(path, null, downloadMaxCount, null)

    fun create(path: String, timeToLive: Long?, downloadMaxCount: Long): CreateShareLinkGateway<ShareLinkEntity> = create(path, timeToLive, downloadMaxCount, null)
}
