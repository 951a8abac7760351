/*
 * Refreshes OAuth tokens in two dependent steps and merges them into one TokenEntity. The stored
 * refresh token is exchanged for a fresh token set, and that set's own refresh token is then
 * exchanged through a private-folder gateway for a second access token. Both requests run
 * synchronously inside the Observable's subscribe callback, each after checking that the
 * preference manager still reports an authorized session, and any failure reaches subscribers as
 * onError.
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
import com.belnonex.hidrive.core.api.oath.gateway.PrivateFolderGetAccessTokenGatewayFactory;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;

import io.reactivex.Observable;

import roboguice.RoboGuice;

class HiDriveRefreshTokenGatawey implements RefreshTokenGateway<TokenEntity> {

    @Inject
    @HiDriveOAuth
    private ApiClientWrapper hidriveApiClientWrapper;

    @Inject
    private OAuthPreferenceManager oAuthPreferenceManger;

    private final String clientSecret;
    private final String clientId;

    HiDriveRefreshTokenGatawey(
            Context context,
            String clientId,
            String clientSecret
    ) {
        // The API client wrapper and preference manager are field-injected, so both stay null
        // until this call and every later method depends on it.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.clientSecret = clientSecret;
        this.clientId = clientId;
    }

    @Override
    public Observable<TokenEntity> execute() throws RefreshTokenException {
        return Observable.create(emitter -> {
            try {
                TokenEntity aToken = getRefreshTokenEntity();
                // If the subscriber disposed during the first request, the second is skipped and
                // nothing is emitted.
                if (!emitter.isDisposed()) {
                    // Uses the refresh token just returned by the first step, not the stored one,
                    // so the second exchange relies on the newest value.
                    TokenEntity fToken = getPrivateFolderAccessTokenEntity(aToken.getRefreshToken());
                    // Every field comes from the first token except the second constructor
                    // argument, the private-folder access token; expiry and refresh token
                    // therefore describe the first token only.
                    emitter.onNext(new TokenEntity(
                            aToken.getAccessToken(),
                            fToken.getAccessToken(),
                            aToken.getTokenType(),
                            aToken.getExpiresIn(),
                            aToken.getRefreshToken(),
                            aToken.getScope(),
                            aToken.getAlias(),
                            aToken.getUserId()
                    ));
                    emitter.onComplete();
                }
            } catch (Exception e) {
                // Covers revoked sessions, gateway error results and a gateway that emits nothing,
                // where blockingFirst throws.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

    private TokenEntity getRefreshTokenEntity() throws RefreshTokenException {
        return getAccessTokenEntityWithGatewayIfAuthorized(
                new DefaultGetAccessTokenGatewayFactory(
                        oAuthPreferenceManger.getRefreshToken(),
                        clientId,
                        clientSecret,
                        AuthorizationCodeType.REFRESH_TOKEN,
                        GrantType.REFRESH_TOKEN,
                        hidriveApiClientWrapper)
                        .create()
        );
    }

    /**
     * Same grant and credentials as the first step, but the factory builds the private-folder
     * gateway and the given refresh token replaces the stored one.
     */
    private TokenEntity getPrivateFolderAccessTokenEntity(String refreshToken) {
        return getAccessTokenEntityWithGatewayIfAuthorized(
                new PrivateFolderGetAccessTokenGatewayFactory(
                        refreshToken,
                        clientId,
                        clientSecret,
                        AuthorizationCodeType.REFRESH_TOKEN,
                        GrantType.REFRESH_TOKEN,
                        hidriveApiClientWrapper)
                        .create()
        );
    }

    private TokenEntity getAccessTokenEntityWithGatewayIfAuthorized(
            final GetAccessTokenGateway<? extends TokenEntity> gateway
    ) {
        // Checked before each of the two requests, so a session cleared between them aborts the
        // second with a RefreshTokenException.
        if (!oAuthPreferenceManger.isAuthorized()) {
            throw new RefreshTokenException("refresh token revoked or expired");
        }
        return getAccessTokenEntityWithGateway(gateway);
    }

    private TokenEntity getAccessTokenEntityWithGateway(
            final GetAccessTokenGateway<? extends TokenEntity> gateway
    ) {
        DomainGatewayResult<? extends TokenEntity> gatewayResult = gateway.execute().blockingFirst();
        if (gatewayResult.getError() != null) {
            // An error result becomes an exception carrying its string form, so callers never get
            // a result alongside an error.
            throw new RefreshTokenException(gatewayResult.getError().toString());
        }
        return gatewayResult.getResult();
    }
}
