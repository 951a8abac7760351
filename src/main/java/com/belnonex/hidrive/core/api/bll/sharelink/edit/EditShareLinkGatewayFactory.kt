/*
 * Builds gateways that edit an existing share link by id. Every setting is nullable, and the
 * shorter overloads pass null for whatever the caller leaves out, then delegate to the
 * four-argument create.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.edit

import com.belnonex.hidrive.api.bll.sharelink.edit.EditShareLinkGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareLinkEntityResponseTransformer

class EditShareLinkGatewayFactory internal constructor(private val apiClientWrapper: ApiClientWrapper) {

    fun create(linkId: String, timeToLive: Long? = null, downloadMaxCount: Long? = null, linkPassword: String? = null)
            : EditShareLinkGateway<ShareLinkEntity> {

        // Each gateway gets a new transformer but the same API client that this factory holds.
        return EditShareLinkGateway(linkId, timeToLive, downloadMaxCount, linkPassword, 
            apiClientWrapper, ShareLinkEntityResponseTransformer())
    }

    fun create(linkId: String): EditShareLinkGateway<ShareLinkEntity> = create(linkId, null, null, null)

    /**
     * A call such as create(id, 3600L) lands here, which gives timeToLive 3600 and null for both
     * the download limit and the password.
     */
    fun create(linkId: String, timeToLive: Long?): EditShareLinkGateway<ShareLinkEntity> = create(linkId, timeToLive, null, null)

    fun create(linkId: String, timeToLive: Long?, downloadMaxCount: Long?): EditShareLinkGateway<ShareLinkEntity> = create(linkId, timeToLive, downloadMaxCount, null)
}
