/*
 * Gets a new main-account token set from the stored refresh token and emits it as an Observable.
 * No work happens until subscription. Then it builds a refresh-token access-token gateway from the
 * stored refresh token, the client credentials and the injected OAuth API client, checks that the
 * preference manager still reports the user as authorized, and blocks for the gateway's first
 * result. Failures from any step, including lost authorization or a gateway error, reach the
 * subscriber through onError.
 */
package com.belnonex.hidrive.api.bll.auth;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.HiDriveOAuth;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.oauth.gateway.AuthorizationCodeType;
import com.belnonex.hidrive.api.oauth.gateway.GetAccessTokenGateway;
import com.belnonex.hidrive.api.oauth.gateway.GrantType;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenException;
import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGateway;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.api.oath.gateway.DefaultGetAccessTokenGatewayFactory;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;

import io.reactivex.Observable;

import roboguice.RoboGuice;

class HiDriveRefreshTokenGateway implements RefreshTokenGateway<TokenEntity> {

    @Inject
    private OAuthPreferenceManager oAuthPreferenceManger;
    @Inject
    @HiDriveOAuth
    private ApiClientWrapper hidriveApiClientWrapper;

    private final String clientId;
    private final String clientSecret;

    HiDriveRefreshTokenGateway(Context context, String clientId, String clientSecret) {
        // Injection must run before any method uses the preference manager or API client; both
        // fields are null until this call.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.clientSecret = clientSecret;
        this.clientId = clientId;
    }

    @Override
    public Observable<TokenEntity> execute() throws RefreshTokenException {
        // The network call runs inside create, so it happens on the subscribing thread each time
        // someone subscribes, and that thread blocks until the gateway answers.
        return Observable.create(emitter -> {
            try {
                TokenEntity result = getRefreshTokenEntity();
                // If the subscriber disposed during the blocking request, nothing is emitted.
                if (!emitter.isDisposed()) {
                    // Emits a new TokenEntity built from all seven fields of the gateway's result,
                    // rather than the result instance itself.
                    emitter.onNext(new TokenEntity(result.getAccessToken(), result.getTokenType(), result.getExpiresIn(),
                            result.getRefreshToken(), result.getScope(), result.getAlias(), result.getUserId()));
                    emitter.onComplete();
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

    private TokenEntity getRefreshTokenEntity() throws RefreshTokenException {
        // The refresh token is read from preferences at subscription time, so each subscription
        // uses the value stored at that moment.
        DefaultGetAccessTokenGatewayFactory factory = new DefaultGetAccessTokenGatewayFactory(
                oAuthPreferenceManger.getRefreshToken(),
                clientId,
                clientSecret,
                AuthorizationCodeType.REFRESH_TOKEN,
                GrantType.REFRESH_TOKEN,
                hidriveApiClientWrapper
        );
        GetAccessTokenGateway<TokenEntity> gateway = factory.create();
        return getAccessTokenEntityWithGatewayIfAuthorized(gateway);
    }

    private TokenEntity getAccessTokenEntityWithGatewayIfAuthorized(GetAccessTokenGateway<TokenEntity> gateway) {
        // The authorization check comes after the factory is built but before any request is sent;
        // an unauthorized state fails without contacting the server.
        if (!oAuthPreferenceManger.isAuthorized()) {
            throw new RefreshTokenException("refresh token revoked or expired");
        }
        return getAccessTokenEntityWithGateway(gateway);
    }

    private TokenEntity getAccessTokenEntityWithGateway(GetAccessTokenGateway<TokenEntity> gateway) {
        // blockingFirst rethrows an error from the gateway's observable, and throws if that
        // observable completes without emitting.
        DomainGatewayResult<TokenEntity> result = gateway.execute().blockingFirst();
        // A non-null error in the result is turned into an exception carrying the error's string
        // form; otherwise the result is returned as is.
        if (result.getError() != null) {
            throw new RefreshTokenException(result.getError().toString());
        }
        return result.getResult();
    }

}
