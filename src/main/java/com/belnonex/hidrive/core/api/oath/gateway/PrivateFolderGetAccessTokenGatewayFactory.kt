/*
 * Builds a gateway that gets a PrivateTokenEntity from a refresh token. The client credentials,
 * refresh token, code type and grant type become query parameters for GetAccessTokenGateway. The
 * same refresh token is also handed to PrivateGetAccessTokenResponseTransformer, so it ends up in
 * the result.
 */
package com.belnonex.hidrive.core.api.oath.gateway

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.oauth.gateway.AuthorizationCodeType
import com.belnonex.hidrive.api.oauth.gateway.GetAccessTokenGateway
import com.belnonex.hidrive.api.oauth.gateway.GrantType
import com.belnonex.hidrive.api.oauth.gateway.PrivateFolderAccessTokenQueryParamsBuilder
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity

internal class PrivateFolderGetAccessTokenGatewayFactory(private val refreshToken: String,
                                                         private val clientId: String,
                                                         private val clientSecret: String,
                                                         private val authorizationCodeType: AuthorizationCodeType,
                                                         private val grantType: GrantType,
                                                         private val apiClientWrapper: ApiClientWrapper
) : GetAccessTokenGatewayFactory<PrivateTokenEntity> {

    /**
     * A new gateway is built on every call. Here the refresh token goes third, before
     * authorizationCodeType, which is not the argument order DefaultAccessTokenQueryParamsBuilder
     * uses.
     */
    override fun create() =
            GetAccessTokenGateway(
                    PrivateFolderAccessTokenQueryParamsBuilder(clientId,
                            clientSecret,
                            refreshToken,
                            authorizationCodeType,
                            grantType
                    ).build(),
                    apiClientWrapper,
                    PrivateGetAccessTokenResponseTransformer(refreshToken)
            )

}
