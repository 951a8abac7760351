/*
 * Token refreshes are delegated to a RefreshTokenManager built around a gateway factory, and each
 * token it emits is saved to the repository before it reaches subscribers. Revocation sends the
 * stored refresh token to a revoke gateway in the background and clears local tokens at once.
 * Refresh errors are passed on to a process-wide handler when one is registered.
 */
package com.belnonex.hidrive.api.bll.auth;

import android.content.Context;

import com.belnonex.hidrive.api.bll.oauth.RevokeTokenGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.api.connection.gateway.interfaces.RefreshTokenErrorGlobalHandler;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.oauth.refresh_token.RefreshTokenManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class HiDriveRefreshTokenManager implements OAuthRefreshTokenManager<TokenEntity> {

    private final String clientId;
    private final String clientSecret;
    private final ApiClientWrapper apiClientWrapper;
    private final OAuthRefreshTokenRepository<Token> refreshTokenRepository;
    private final RefreshTokenManager<TokenEntity> refreshTokenManager;
    private final HiDriveGatewaySettings hiDriveGatewaySettings;

    public HiDriveRefreshTokenManager(Context context,
                                      String clientId,
                                      String clientSecret,
                                      ApiClientWrapper apiClientWrapper,
                                      OAuthRefreshTokenRepository<Token> refreshTokenRepository) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.apiClientWrapper = apiClientWrapper;
        this.refreshTokenRepository = refreshTokenRepository;
        // The factory receives the same client credentials, so refresh and revoke requests
        // authenticate as the same client.
        refreshTokenManager = new RefreshTokenManager<>(new HiDriveRefreshTokenGataweyFactory(context, clientId, clientSecret));
        this.hiDriveGatewaySettings = HiDriveGatewaySettings.getInstance();
    }

    @Override
    public Observable<TokenEntity> refreshToken() {
        return refreshTokenManager
                .refreshToken()
                .doOnNext(this::saveTokenEntity);
    }

    private void saveTokenEntity(TokenEntity token) {
        this.refreshTokenRepository.saveToken(token);
    }

    @Override
    public void revoke() {
        if (refreshTokenRepository.hasToken()) {
            // The refresh token is read while building the gateway, before the clear below, so the
            // request still carries it.
            new RevokeTokenGateway(
                    refreshTokenRepository.getToken().getRefreshToken(),
                    clientId,
                    clientSecret,
                    apiClientWrapper
            )
                    .execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        // Runs whether or not a token existed or the server call succeeds, so local logout never
        // depends on the network.
        refreshTokenRepository.clearToken();
    }

    @Override
    public void onRefreshTokenError(@NotNull Throwable throwable) {
        RefreshTokenErrorGlobalHandler globalRefreshTokenErrorHandler =
                hiDriveGatewaySettings.getGlobalRefreshTokenErrorHandler();
        // When no global handler is set, this manager does nothing with the error.
        if (globalRefreshTokenErrorHandler != null) {
            globalRefreshTokenErrorHandler.onError(throwable);
        }
    }
}
