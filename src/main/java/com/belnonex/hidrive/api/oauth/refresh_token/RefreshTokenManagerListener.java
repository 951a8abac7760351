/*
 * Callback told of a refreshed token, or of a failure without details.
 */
package com.belnonex.hidrive.api.oauth.refresh_token;

public interface RefreshTokenManagerListener<T extends Token> {
    void onSuccess(T token);

    void onFail();
}
