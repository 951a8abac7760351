package com.belnonex.hidrive.api.bll.auth;

import android.content.Context;

import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGateway;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGatewayFactory;
import com.belnonex.hidrive.core.api.dal.TokenEntity;

/**
 * Makes the gateway that refreshes the user's token together with the private folder's token.
 */
class HiDriveRefreshTokenGataweyFactory implements RefreshTokenGatewayFactory<TokenEntity> {

    private final Context context;
    private final String clientId;
    private final String clientSecret;

    HiDriveRefreshTokenGataweyFactory(Context context, String clientId, String clientSecret) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public RefreshTokenGateway<TokenEntity> create() {
        // A new gateway on each call, so no refresh shares state with another.
        return new HiDriveRefreshTokenGatawey(context, clientId, clientSecret);
    }
}
