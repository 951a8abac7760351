/*
 * Declares a factory that maps one id string to a Gateway typed to ShareLinkPublicInfo.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.public_info

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.ShareLinkPublicInfo

interface ShareLinkPublicInfoGatewayFactory {

    fun create(id: String): Gateway<ShareLinkPublicInfo>

}
