/*
 * Builds a HimediaRefreshTokenGateway from the two held factories each time a gateway is
 * requested.
 */
package com.belnonex.hidrive.api.himedia.auth

import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGateway
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGatewayFactory
import com.belnonex.hidrive.api.oauth.refresh_token.Token
import com.belnonex.himedia.bll.get_token.GetTokenGatewayFactory
import com.belnonex.himedia.bll.login.LoginGatewayFactory

class HimediaRefreshTokenGatewayFactory(
    private val getTokenGatewayFactory: GetTokenGatewayFactory,
    private val loginGatewayFactory: LoginGatewayFactory
) : RefreshTokenGatewayFactory<Token> {
    /**
     * Nothing is cached: each call returns a new gateway instance, and every instance shares the
     * same two factories.
     */
    override fun create(): RefreshTokenGateway<Token> {
        return HimediaRefreshTokenGateway(getTokenGatewayFactory, loginGatewayFactory)
    }
}
