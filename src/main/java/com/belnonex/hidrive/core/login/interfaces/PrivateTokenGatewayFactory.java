package com.belnonex.hidrive.core.login.interfaces;

import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;

import io.reactivex.Observable;

/**
 * Gets the access token of the app's private folder with the user's refresh token.
 */
public interface PrivateTokenGatewayFactory {
    Observable<PrivateTokenEntity> createPrivateFolderAccessTokenObservable(String refreshToken);
}
