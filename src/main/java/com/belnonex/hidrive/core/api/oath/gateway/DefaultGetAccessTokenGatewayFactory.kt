/*
 * Builds a gateway that exchanges an authorization code for a token. The stored client
 * credentials, code type, code and grant type become query parameters. These go to
 * GetAccessTokenGateway together with the API client wrapper and a
 * GetAccessTokenResponseTransformer, so the gateway yields a TokenEntity.
 */
package com.belnonex.hidrive.core.api.oath.gateway

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.oauth.gateway.AuthorizationCodeType
import com.belnonex.hidrive.api.oauth.gateway.DefaultAccessTokenQueryParamsBuilder
import com.belnonex.hidrive.api.oauth.gateway.GetAccessTokenGateway
import com.belnonex.hidrive.api.oauth.gateway.GrantType
import com.belnonex.hidrive.core.api.dal.TokenEntity

internal class DefaultGetAccessTokenGatewayFactory(private val authCode: String,
                                                   private val clientId: String,
                                                   private val clientSecret: String,
                                                   private val authorizationCodeType: AuthorizationCodeType,
                                                   private val grantType: GrantType,
                                                   private val apiClientWrapper: ApiClientWrapper
) : GetAccessTokenGatewayFactory<TokenEntity> {

    /**
     * Each call builds a fresh gateway and fresh query parameters from the constructor values. The
     * builder takes authCode fourth, after authorizationCodeType, which is not the order the
     * private folder builder uses for its token.
     */
    override fun create() =
            GetAccessTokenGateway(
                    DefaultAccessTokenQueryParamsBuilder(clientId,
                            clientSecret,
                            authorizationCodeType,
                            authCode,
                            grantType
                    ).build(),
                    apiClientWrapper,
                    GetAccessTokenResponseTransformer()
            )

}
