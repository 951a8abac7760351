/*
 * Creates gateways that edit an existing share link, identified by linkId. Each gateway gets the
 * optional new settings, the shared API client wrapper and a new ShareEntityResponseTransformer,
 * so it yields a ShareLinkEntity.
 */
package com.belnonex.hidrive.core.api.bll.share.edit

import com.belnonex.hidrive.api.bll.share.edit.EditShareGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareEntityResponseTransformer

class EditShareGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    /**
     * JvmOverloads lets Java callers omit trailing arguments. Omitted settings arrive at the
     * gateway as null rather than as any default value.
     */
    @JvmOverloads
    fun create(
        linkId: String,
        timeToLive: Long? = null,
        linkPassword: String? = null,
        writable: Boolean? = null
    ): EditShareGateway<ShareLinkEntity> {
        return EditShareGateway(
            linkId,
            timeToLive,
            linkPassword,
            writable,
            apiClientWrapper,
            ShareEntityResponseTransformer()
        )
    }
}
