/*
 * Performs a token refresh and emits the resulting token through an Observable.
 */
package com.belnonex.hidrive.api.oauth.refresh_token;

import io.reactivex.Observable;

public interface RefreshTokenGateway<T extends Token> {
    Observable<T> execute() throws RefreshTokenException;
}
