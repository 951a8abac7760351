package com.belnonex.hidrive.core.api.dal;

import com.belnonex.hidrive.api.oauth.refresh_token.Token;

import java.io.Serializable;

/**
 * The tokens the OAuth server hands out for a user: the access token, the access token of the
 * app's private folder (empty when not requested), and the refresh token, with the token type,
 * lifetime in seconds, granted scope, and the user's alias and id.
 */
public class TokenEntity implements Token, Serializable {

    private static final long serialVersionUID = 1L;

    private final String accessToken;
    private final String accessTokenForPrivateFolder;
    private final String tokenType;
    private final long expiresIn;
    private final String refreshToken;
    private final String scope;
    private final String alias;
    private final String userId;

    public TokenEntity(String accessToken, String accessTokenForPrivateFolder, String tokenType,
                       long expiresIn, String refreshToken, String scope, String alias, String userId) {
        this.accessToken = accessToken;
        this.accessTokenForPrivateFolder = accessTokenForPrivateFolder;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.alias = alias;
        this.userId = userId;
    }

    /**
     * Without a private folder token.
     */
    public TokenEntity(String accessToken, String tokenType, long expiresIn, String refreshToken,
                       String scope, String alias, String userId) {
        this(accessToken, "", tokenType, expiresIn, refreshToken, scope, alias, userId);
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getAccessTokenForPrivateFolder() {
        return accessTokenForPrivateFolder;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public Token copy() {
        return new TokenEntity(accessToken, accessTokenForPrivateFolder, tokenType, expiresIn,
                refreshToken, scope, alias, userId);
    }
}
