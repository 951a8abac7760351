/*
 * Provides a LoginViewListener whose methods all have empty bodies, so any event sent to it is
 * ignored.
 */
package com.belnonex.hidrive.core.login.null_objects;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.interfaces.LoginViewListener;

public class NullLoginViewListener implements LoginViewListener {
    /**
     * The handler is left untouched: neither proceed nor cancel is called on it here.
     */
    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
    }

    /**
     * The received TokenEntity is dropped; nothing keeps or forwards it.
     */
    @Override
    public void onAuthorizationSuccess(TokenEntity tokenEntity) {
    }

    @Override
    public void onAuthorizationFailed() {
    }

    @Override
    public void onAuthorizationFailedNoLongerAuthorized() {
    }

    @Override
    public void onAuthorizationFailedNotAuthorized() {
    }

    @Override
    public void onAuthorizationCancelled() {
    }

    @Override
    public void onWrongAccessLevelError() {
    }

    @Override
    public void onDisplaySplashView() {
    }
}
