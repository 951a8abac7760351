/*
 * Contract for revoking a token, fetching a refreshed token as an Observable, and handling refresh
 * failures.
 */
package com.belnonex.hidrive.api.oauth;

import com.belnonex.hidrive.api.oauth.refresh_token.Token;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

public interface OAuthRefreshTokenManager<T extends Token> {
    void revoke();

    Observable<T> refreshToken();

    void onRefreshTokenError(@NotNull Throwable throwable);
}
