/*
 * Creates gateways that share the directory identified by pid. Each gateway gets the optional link
 * settings, the shared API client wrapper and a new ShareEntityResponseTransformer, so its result
 * is typed as ShareLinkEntity.
 */
package com.belnonex.hidrive.core.api.bll.share.create_directory

import com.belnonex.hidrive.api.bll.share.create_directory.CreateDirectoryShareGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.response.entity_response_transformer.ShareEntityResponseTransformer

class CreateShareGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    /**
     * JvmOverloads generates the shorter overloads that Java callers need. Any of timeToLive,
     * linkPassword or writable left at null is handed to the gateway as null.
     */
    @JvmOverloads
    fun create(
        pid: String,
        timeToLive: Long? = null,
        linkPassword: String? = null,
        writable: Boolean? = null
    ): CreateDirectoryShareGateway<ShareLinkEntity> {
        return CreateDirectoryShareGateway(
            pid,
            timeToLive,
            linkPassword,
            writable,
            apiClientWrapper,
            ShareEntityResponseTransformer()
        )
    }
}
