/*
 * Declares the events a login view reports: an SSL error along with its handler, success carrying
 * a TokenEntity, and separate failure, cancellation, wrong-access-level and splash-display events.
 */
package com.belnonex.hidrive.core.login.interfaces;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.belnonex.hidrive.core.api.dal.TokenEntity;

public interface LoginViewListener {
    void onReceivedSslError(SslErrorHandler handler, SslError error);
    void onAuthorizationSuccess(TokenEntity tokenEntity);
    void onAuthorizationFailed();
    void onAuthorizationFailedNoLongerAuthorized();
    void onAuthorizationFailedNotAuthorized();
    void onAuthorizationCancelled();
    void onWrongAccessLevelError();
    void onDisplaySplashView();
}
