/*
 * Creates HiDrive refresh-token gateways from an Android context and from client credentials that
 * are fixed at construction.
 */
package com.belnonex.hidrive.api.bll.auth;

import android.content.Context;

import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGateway;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGatewayFactory;
import com.belnonex.hidrive.auth.ApiClientWrapperParameters;
import com.belnonex.hidrive.core.api.dal.TokenEntity;

class RefreshTokenGatewayFactoryImpl implements RefreshTokenGatewayFactory<TokenEntity> {

    private final Context context;
    private final String clientId;
    private final String clientSecret;

    RefreshTokenGatewayFactoryImpl(Context context, String clientId, String clientSecret, ApiClientWrapperParameters apiClientWrapperParameters) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Nothing is cached here, so each call returns a separate HiDrive gateway that shares the same
     * context, client id and secret.
     */
    @Override
    public RefreshTokenGateway<TokenEntity> create() {
        return new HiDriveRefreshTokenGateway(context, clientId, clientSecret);
    }
}
