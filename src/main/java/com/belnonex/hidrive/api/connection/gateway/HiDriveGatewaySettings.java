/*
 * Holds one eagerly created instance whose URL, token manager and token repository are set
 * together by initialize and read back through getters; the refresh error handler is set apart and
 * may stay null. Before initialize runs, the other getters return null and isAuthorized returns
 * false.
 */
package com.belnonex.hidrive.api.connection.gateway;

import androidx.annotation.Nullable;

import com.belnonex.hidrive.api.connection.gateway.interfaces.RefreshTokenErrorGlobalHandler;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;

/**
 * Process-wide settings of the gateways: the API base URL, the token manager and repository of the
 * signed-in user, and the handler told when a token refresh fails.
 */
public class HiDriveGatewaySettings {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns the same
     * object.
     */
    private static final HiDriveGatewaySettings INSTANCE = new HiDriveGatewaySettings();

    private String hiDriveApiUrl;
    private OAuthRefreshTokenManager<? extends Token> tokenManager;
    private OAuthRefreshTokenRepository<? extends Token> tokenRepository;
    @Nullable
    private RefreshTokenErrorGlobalHandler globalRefreshTokenErrorHandler;

    private HiDriveGatewaySettings() {
    }

    public static HiDriveGatewaySettings getInstance() {
        return INSTANCE;
    }

    /**
     * Calling it again replaces all three values; the refresh error handler is left as it is.
     */
    public synchronized void initialize(String hiDriveApiUrl,
                                        OAuthRefreshTokenManager<? extends Token> tokenManager,
                                        OAuthRefreshTokenRepository<? extends Token> tokenRepository) {
        this.hiDriveApiUrl = hiDriveApiUrl;
        this.tokenManager = tokenManager;
        this.tokenRepository = tokenRepository;
    }

    public String getHiDriveApiUrl() {
        return hiDriveApiUrl;
    }

    public OAuthRefreshTokenManager<? extends Token> getTokenManager() {
        return tokenManager;
    }

    public OAuthRefreshTokenRepository<? extends Token> getTokenRepository() {
        return tokenRepository;
    }

    /**
     * Signed in means a token is stored.
     */
    public boolean isAuthorized() {
        // The null check lets this be asked before initialize, answering false.
        return tokenRepository != null && tokenRepository.hasToken();
    }

    @Nullable
    public RefreshTokenErrorGlobalHandler getGlobalRefreshTokenErrorHandler() {
        return globalRefreshTokenErrorHandler;
    }

    /**
     * Passing null removes the handler.
     */
    public void setGlobalRefreshTokenErrorHandler(@Nullable RefreshTokenErrorGlobalHandler handler) {
        this.globalRefreshTokenErrorHandler = handler;
    }
}
