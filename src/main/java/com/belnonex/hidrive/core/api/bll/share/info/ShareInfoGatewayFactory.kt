/*
 * Declares a contract for building a Gateway of ShareInfo from a string id.
 */
package com.belnonex.hidrive.core.api.bll.share.info

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.ShareInfo

interface ShareInfoGatewayFactory {
    fun create(id: String): Gateway<ShareInfo>
}
