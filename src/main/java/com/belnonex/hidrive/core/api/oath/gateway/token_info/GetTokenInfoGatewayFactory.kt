/*
 * Declares a factory contract that builds a Gateway producing TokenInfo from a given access token.
 */
package com.belnonex.hidrive.core.api.oath.gateway.token_info

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.TokenInfo

interface GetTokenInfoGatewayFactory {
    fun create(accessToken: String): Gateway<TokenInfo>
}
