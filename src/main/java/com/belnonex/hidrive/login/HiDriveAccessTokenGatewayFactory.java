/*
 * Exchanges an OAuth authorization code for a token, then uses that token's refresh token to fetch
 * a second, private-folder access token, and merges both into one TokenEntity. createObservable
 * runs the code exchange, converts the RxJava 2 stream to an RxJava 1 Observable, and chains
 * createPrivateFolderAccessTokenObservable through flatMap. The second request therefore starts
 * only after the first yields a token. Both gateways use the client id, secret and
 * ApiClientWrapper given at construction.
 */
package com.belnonex.hidrive.login;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.oauth.gateway.AuthorizationCodeType;
import com.belnonex.hidrive.api.oauth.gateway.GrantType;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.api.oath.gateway.DefaultGetAccessTokenGatewayFactory;
import com.belnonex.hidrive.core.api.oath.gateway.PrivateFolderGetAccessTokenGatewayFactory;
import com.belnonex.hidrive.core.login.interfaces.AccessTokenGatewayFactory;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import rx.Observable;

public class HiDriveAccessTokenGatewayFactory implements AccessTokenGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;
    private final String clientId;
    private final String clientSecret;

    public HiDriveAccessTokenGatewayFactory(String clientId, String clientSecret, ApiClientWrapper apiClientWrapper) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.apiClientWrapper = apiClientWrapper;
    }

    /**
     * With BackpressureStrategy.ERROR, the converted stream signals an error instead of buffering
     * if the gateway emits more than downstream has requested.
     */
    @Override
    public Observable<TokenEntity> createObservable(String code) {
        return RxJavaInterop.toV1Observable(new DefaultGetAccessTokenGatewayFactory(code,
                clientId,
                clientSecret,
                AuthorizationCodeType.CODE,
                GrantType.AUTHORIZATION_CODE,
                apiClientWrapper)
                .create()
                .execute(), BackpressureStrategy.ERROR)
                .flatMap(result -> {
                    // A gateway result carries either a token or an error. A null token turns the
                    // error into an error Observable, which ends the chain before the
                    // private-folder request is made.
                    if (result.getResult() != null) {
                        return createPrivateFolderAccessTokenObservable(result.getResult());
                    } else {
                        return Observable.error(result.getError());
                    }
                });
    }

    /**
     * Requests the private-folder token with the refresh token of the first response, using the
     * REFRESH_TOKEN code type and grant type rather than the authorization code.
     */
    private Observable<TokenEntity> createPrivateFolderAccessTokenObservable(final TokenEntity entity) {
        return RxJavaInterop.toV1Observable(new PrivateFolderGetAccessTokenGatewayFactory(entity.getRefreshToken(),
                clientId,
                clientSecret,
                AuthorizationCodeType.REFRESH_TOKEN,
                GrantType.REFRESH_TOKEN,
                apiClientWrapper)
                .create()
                .execute(), BackpressureStrategy.ERROR)
                .flatMap(result -> {
                    if (result.getResult() != null) {
                        TokenEntity privateFolderToken = result.getResult();
                        // The merged entity keeps every field of the first token and adds only the
                        // private-folder access token as its second argument. The private-folder
                        // response's refresh token, expiry and scope are dropped.
                        return Observable.just(new TokenEntity(entity.getAccessToken(),
                                privateFolderToken.getAccessToken(),
                                entity.getTokenType(),
                                entity.getExpiresIn(),
                                entity.getRefreshToken(),
                                entity.getScope(),
                                entity.getAlias(),
                                entity.getUserId()));
                    } else {
                        return Observable.error(result.getError());
                    }
                });
    }
}
