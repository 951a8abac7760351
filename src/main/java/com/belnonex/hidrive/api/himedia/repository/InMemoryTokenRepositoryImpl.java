/*
 * Holds at most one OAuth token in a field, serving it both as the refresh-token store and as the
 * source of the current access token string.
 */
package com.belnonex.hidrive.api.himedia.repository;

import com.belnonex.hidrive.api.connection.gateway.interfaces.AccessTokenProvider;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;

import org.jetbrains.annotations.NotNull;

public class InMemoryTokenRepositoryImpl implements OAuthRefreshTokenRepository<Token>, AccessTokenProvider {
    private Token token = null;

    public InMemoryTokenRepositoryImpl() {
    }

    public String provide() {
        // Returns an empty string instead of null when nothing has been saved yet or after
        // clearToken.
        return this.token != null ? this.token.getAccessToken() : "";
    }

    @NotNull
    public Token getToken() {
        return this.token;
    }

    public void clearToken() {
        this.token = null;
    }

    public boolean hasToken() {
        return this.token != null;
    }

    public void saveToken(Token token) {
        this.token = token;
    }
}
