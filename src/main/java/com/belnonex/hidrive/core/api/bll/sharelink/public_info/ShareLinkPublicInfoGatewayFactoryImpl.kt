/*
 * Builds a ShareLinkPublicInfoGateway for one link id, combining the factory's API client with a
 * ShareLinkPublicInfoResponseTransformer that uses its default normalization strategy.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.public_info

import com.belnonex.hidrive.api.bll.sharelink.public_info.ShareLinkPublicInfoGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.ShareLinkPublicInfo

class ShareLinkPublicInfoGatewayFactoryImpl internal constructor(private val apiClientWrapper: ApiClientWrapper) : ShareLinkPublicInfoGatewayFactory {

    override fun create(id: String): Gateway<ShareLinkPublicInfo> {
        return ShareLinkPublicInfoGateway(
            id,
            apiClientWrapper,
            ShareLinkPublicInfoResponseTransformer()
        )
    }

}
