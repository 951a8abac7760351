/*
 * Holds a context, client credentials, an authorization code type and a grant type, and passes
 * them unchanged to a new PrivateRefreshTokenGateway each time create is called.
 */
package com.belnonex.hidrive.api.bll.auth;

import android.content.Context;

import com.belnonex.hidrive.api.oauth.gateway.AuthorizationCodeType;
import com.belnonex.hidrive.api.oauth.gateway.GrantType;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGateway;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGatewayFactory;
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;

class PrivateRefreshTokenGatewayFactoryImpl implements RefreshTokenGatewayFactory<PrivateTokenEntity>{
    private final Context context;
    private final String clientId;
    private final String clientSecret;
    private final AuthorizationCodeType authorizationCodeType;
    private final GrantType grantType;

    PrivateRefreshTokenGatewayFactoryImpl(Context context, String clientId, String clientSecret, AuthorizationCodeType authorizationCodeType,
                                               GrantType grantType) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.authorizationCodeType = authorizationCodeType;
        this.grantType = grantType;
    }

    @Override
    public RefreshTokenGateway<PrivateTokenEntity> create() {
        // Each call builds a fresh gateway that injects its own members through the context's
        // injector and reads the stored refresh token only when subscribed, so nothing is cached
        // between calls.
        return new PrivateRefreshTokenGateway(context, clientId, clientSecret, authorizationCodeType, grantType);
    }
}
