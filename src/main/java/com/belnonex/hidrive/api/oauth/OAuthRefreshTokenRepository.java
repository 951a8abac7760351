package com.belnonex.hidrive.api.oauth;

import com.belnonex.hidrive.api.oauth.refresh_token.Token;

/**
 * Where the tokens of type T are kept.
 */
public interface OAuthRefreshTokenRepository<T extends Token> {
    void saveToken(T token);

    T getToken();

    boolean hasToken();

    void clearToken();
}
