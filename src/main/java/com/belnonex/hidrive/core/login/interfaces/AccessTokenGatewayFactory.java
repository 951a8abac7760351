/*
 * Declares a factory that turns an access code into an Observable of TokenEntity.
 */
package com.belnonex.hidrive.core.login.interfaces;

import com.belnonex.hidrive.core.api.dal.TokenEntity;

import rx.Observable;

public interface AccessTokenGatewayFactory {
    Observable<TokenEntity> createObservable(String accessCode);
}
