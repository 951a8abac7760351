/*
 * Gets a private-folder access token from the main account's stored refresh token and emits it as
 * an Observable. No work happens until subscription. Then it builds a private-folder gateway from
 * that refresh token, the client credentials, the configured code and grant types and the injected
 * OAuth API client. It checks the stored authorization and blocks for the gateway's first result.
 * Failures, including lost authorization or a gateway error, arrive through onError.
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
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity;
import com.belnonex.hidrive.core.api.oath.gateway.PrivateFolderGetAccessTokenGatewayFactory;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;

import io.reactivex.Observable;

import roboguice.RoboGuice;

class PrivateRefreshTokenGateway implements RefreshTokenGateway<PrivateTokenEntity> {

    @Inject
    private OAuthPreferenceManager oAuthPreferenceManger;
    @Inject
    @HiDriveOAuth
    private ApiClientWrapper hidriveApiClientWrapper;

    private final String clientId;
    private final String clientSecret;
    private final GrantType grantType;
    private final AuthorizationCodeType authorizationCodeType;

    PrivateRefreshTokenGateway(Context context, String clientId, String clientSecret, AuthorizationCodeType authorizationCodeType, GrantType grantType) {
        // Injection must come first; the preference manager and API client stay null until it
        // runs.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.clientSecret = clientSecret;
        this.clientId = clientId;
        this.grantType = grantType;
        this.authorizationCodeType = authorizationCodeType;
    }

    @Override
    public Observable<PrivateTokenEntity> execute() throws RefreshTokenException {
        // The request runs on the subscribing thread at each subscription and blocks it until the
        // gateway answers.
        return Observable.create(emitter -> {
            try {
                // Disposal is checked only before the request starts. A result that arrives after
                // disposal goes to the emitter, which drops it.
                if (!emitter.isDisposed()) {
                    // The main refresh token is read from preferences at subscription time and
                    // passed in as the root token for the private-folder request.
                    emitter.onNext(getPrivateFolderAccessTokenEntity(oAuthPreferenceManger.getRefreshToken()));
                    emitter.onComplete();
                }
            } catch (Exception e) {
                // Any Exception from the lookup, including the RefreshTokenException thrown below,
                // becomes onError unless the subscriber has already disposed.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

    private PrivateTokenEntity getPrivateFolderAccessTokenEntity(String rootRefreshToken) {
        // The code type and grant type come from the constructor rather than being fixed, so the
        // factory that builds this gateway decides them.
        PrivateFolderGetAccessTokenGatewayFactory factory = new PrivateFolderGetAccessTokenGatewayFactory(rootRefreshToken, clientId, clientSecret, authorizationCodeType,
                grantType, hidriveApiClientWrapper);
        GetAccessTokenGateway<PrivateTokenEntity> gateway = factory.create();
        return getAccessTokenEntityWithGatewayIfAuthorized(gateway);
    }

    private PrivateTokenEntity getAccessTokenEntityWithGatewayIfAuthorized(GetAccessTokenGateway<PrivateTokenEntity> gateway) {
        // Fails before any request when the preference manager no longer reports the user as
        // authorized.
        if (!oAuthPreferenceManger.isAuthorized()) {
            throw new RefreshTokenException("refresh token revoked or expired");
        }
        return getAccessTokenEntityWithGateway(gateway);
    }

    private PrivateTokenEntity getAccessTokenEntityWithGateway(GetAccessTokenGateway<PrivateTokenEntity> gateway) {
        // blockingFirst rethrows an error from the gateway's observable, and throws if that
        // observable completes without emitting.
        DomainGatewayResult<PrivateTokenEntity> result = gateway.execute().blockingFirst();
        // A non-null error in the result becomes a RefreshTokenException carrying its string form;
        // otherwise the result is returned.
        if (result.getError() != null) {
            throw new RefreshTokenException(result.getError().toString());
        }
        return result.getResult();
    }

}
