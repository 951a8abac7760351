/*
 * Gets a private-folder access token by building a refresh-token gateway from the injected OAuth
 * client credentials and API client, then flattening the gateway's result into a plain Rx stream.
 * The client id and secret are read once, at construction. Each call creates and runs a new
 * gateway.
 */
package com.belnonex.hidrive.login;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.HiDriveOAuth;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.oauth.gateway.AuthorizationCodeType;
import com.belnonex.hidrive.api.oauth.gateway.GrantType;
import com.belnonex.hidrive.auth.AuthorizationSettings;
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;
import com.belnonex.hidrive.core.api.oath.gateway.PrivateFolderGetAccessTokenGatewayFactory;
import com.belnonex.hidrive.core.login.interfaces.PrivateTokenGatewayFactory;

import io.reactivex.Observable;

public class PrivateAccessTokenGatewayFactory implements PrivateTokenGatewayFactory {

    private final String clientId;
    private final String clientSecret;
    private final ApiClientWrapper apiClientWrapper;

    @Inject
    public PrivateAccessTokenGatewayFactory(AuthorizationSettings settings, @HiDriveOAuth ApiClientWrapper apiClientWrapper){
        clientId = settings.getClientId();
        clientSecret = settings.getClientSecret();
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public Observable<PrivateTokenEntity> createPrivateFolderAccessTokenObservable(String dirPath) {
        return new PrivateFolderGetAccessTokenGatewayFactory(dirPath, clientId, clientSecret, AuthorizationCodeType.REFRESH_TOKEN, GrantType.REFRESH_TOKEN, apiClientWrapper)
                .create()
                .execute()
                .flatMap(gatewayResult -> {
                    // A gateway result carries either a token or an error. A missing token is
                    // emitted as the stored error, so subscribers get onError instead of a null
                    // item.
                    if (gatewayResult.getResult() != null) {
                        return Observable.just(gatewayResult.getResult());
                    } else {
                        return Observable.error(gatewayResult.getError());
                    }
                });
    }
}
