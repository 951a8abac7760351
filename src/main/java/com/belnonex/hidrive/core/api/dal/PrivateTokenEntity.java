package com.belnonex.hidrive.core.api.dal;

import com.belnonex.hidrive.api.oauth.refresh_token.Token;

/**
 * The access token of the app's private folder, got with the user's refresh token. Its access
 * token is the private folder's, and the refresh token is the one it was got with.
 */
public class PrivateTokenEntity extends TokenEntity {

    private static final long serialVersionUID = 1L;

    public PrivateTokenEntity(String accessToken, String refreshToken) {
        super(accessToken, accessToken, "", 0, refreshToken, "", "", "");
    }

    @Override
    public Token copy() {
        return new PrivateTokenEntity(getAccessToken(), getRefreshToken());
    }
}
