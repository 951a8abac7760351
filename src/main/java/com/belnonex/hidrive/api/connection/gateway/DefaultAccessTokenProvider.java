package com.belnonex.hidrive.api.connection.gateway;

import com.belnonex.hidrive.api.connection.gateway.interfaces.AccessTokenProvider;

/**
 * Provides the user's access token, read from the token repository on every call so that a
 * refreshed token is used at once.
 */
public class DefaultAccessTokenProvider implements AccessTokenProvider {

    @Override
    public String provide() {
        return HiDriveGatewaySettings.getInstance().getTokenRepository().getToken().getAccessToken();
    }
}
