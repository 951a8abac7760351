/*
 * Builds a GetTokenInfoGateway for a given access token. One API client wrapper is shared across
 * calls, and each gateway gets a new GetTokenInfoResponseTransformer so that it yields a
 * TokenInfo.
 */
package com.belnonex.hidrive.core.api.oath.gateway.token_info

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.oauth.gateway.token_info.GetTokenInfoGateway
import com.belnonex.hidrive.core.api.dal.TokenInfo

internal class GetTokenInfoGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : GetTokenInfoGatewayFactory {

    override fun create(accessToken: String): Gateway<TokenInfo> {
        return GetTokenInfoGateway(
                accessToken,
                apiClientWrapper,
                GetTokenInfoResponseTransformer()
        )
    }

}
