/*
 * Produces gateways that fetch information about a shared item by its id. Each one combines the
 * shared API client wrapper with a new ShareInfoResponseTransformer, so results arrive as
 * ShareInfo.
 */
package com.belnonex.hidrive.core.api.bll.share.info

import com.belnonex.hidrive.api.bll.share.info.ShareInfoGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.ShareInfo

/**
 * Factory for [ShareInfoGateway] to perform request for shared file info
 */
class ShareInfoGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : ShareInfoGatewayFactory {

    /**
     * A new gateway and transformer are built for each id, and nothing is cached between calls.
     */
    override fun create(id: String): Gateway<ShareInfo> =
        ShareInfoGateway(id, apiClientWrapper, ShareInfoResponseTransformer())
}
