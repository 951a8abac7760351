/*
 * Immutable record of the last successful refresh: the token and the SystemClock.uptimeMillis()
 * time it was received.
 */
package com.belnonex.hidrive.core.oauth.refresh_token;

import com.belnonex.hidrive.api.oauth.refresh_token.Token;

class RefreshTokenManagerState<T extends Token> {
    final long lastSuccessRefreshTime;
    final T lastSuccessToken;

    public RefreshTokenManagerState(long lastSuccessRefreshTime, T lastSuccessToken) {
        this.lastSuccessRefreshTime = lastSuccessRefreshTime;
        this.lastSuccessToken = lastSuccessToken;
    }
}
