/*
 * Drives an OAuth-style login by handing out the login URL, inspecting each redirect URL and
 * exchanging an authorization code for a token. checkRedirectUrl ignores URLs outside the callback
 * host, then branches on the code, scope and error_description query values. A code with an
 * acceptable scope moves the state to AUTHORIZING and starts loadAccessToken, which resolves the
 * token on a new thread and delivers the result on the Android main thread. Every state change
 * goes through updateState, which builds a new ModelState and notifies the one listener.
 */
package com.belnonex.hidrive.core.login;

import android.net.Uri;
import android.util.Log;

import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.belnonex.hidrive.core.login.null_objects.NullLoginModelListener;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NoLongerAuthorizedApiExceptionPredicate;
import com.belnonex.hidrive.core.predicate.hidrivesdk.UnauthorizedApiExceptionPredicate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginModel implements Login.Model {

    private static final String TAG = LoginModel.class.getSimpleName();

    /**
     * The model starts unauthorized with no token, and the token stays null until a successful
     * resolve, because updateState(state) carries the current token forward.
     */
    private ModelState modelState = new ModelState(AuthorizationState.NOT_AUTHORIZED, null);
    private Listener listener = new NullLoginModelListener();
    private final ILoginSettings loginSettings;
    private LoginTokenResolver loginTokenResolver;

    @Inject
    public LoginModel(ILoginSettings loginSettings, LoginTokenResolver loginTokenResolver) {
        this.loginSettings = loginSettings;
        this.loginTokenResolver = loginTokenResolver;
    }

    @Override
    public ModelState state() {
        return modelState;
    }

    @Override
    public void setListener(Listener listener) {
        // Null is replaced by a no-op listener, so every listener call in this class runs without
        // a null check; the presenter passes null on destroy.
        this.listener = listener == null ? new NullLoginModelListener() : listener;
    }

    @Override
    public void startAuthorization(ParamAction<String> action) {
        // loginSettings builds the URL from its parameter list, and the URL is handed to the
        // action instead of being returned.
        action.execute(loginSettings.getLoginUrl());
    }

    /**
     * checks authorization response and display error or does authorization
     *
     * @param url response url
     */
    @Override
    public void handleAuthorizationResponse(String url) {
        Log.d(TAG, "handleAuthorizationResponse:" + url);
        checkRedirectUrl(url);
    }

    private void checkRedirectUrl(String url) {
        // url must not be null. URLs that do not start with the callback host are ignored, so
        // ordinary page navigation changes no state and calls no listener.
        if (url.startsWith(loginSettings.getOauthCallbackHost())) {
            Uri uri = Uri.parse(url);
            String authCode = uri.getQueryParameter(loginSettings.getAuthCodeQueryKey());
            String authScope = uri.getQueryParameter(loginSettings.getAuthScopeQueryKey());
            String errorDescription = uri.getQueryParameter("error_description");
            // A present code wins over any error_description, so ?code=abc&error_description=x
            // still takes the token path.
            if (authCode != null) {

                if (checkMinimalScope(authScope)) {
                    updateState(AuthorizationState.AUTHORIZING);
                    loadAccessToken(authCode);
                } else {
                    onWrongAccessLevelError();
                }

            } else if (errorDescription != null && errorDescription.equalsIgnoreCase("authorization denied by resource owner")) {
                handleAuthorizationCancelled();
            } else {
                handleAuthorizationFailed();
            }
        }
    }

    private boolean checkMinimalScope(String scope) {
        // A missing scope parameter is accepted; otherwise the scope must equal the minimal scope
        // ignoring case, so any differing scope string, broader ones included, is rejected.
        return scope == null || loginSettings.getMinimalScope().equalsIgnoreCase(scope);
    }

    private void handleAuthorizationFailed() {
        Log.d(TAG, "onAuthorizationFailed");
        listener.onAuthorizationFailed();
    }

    private void handleAuthorizationCancelled() {
        Log.d(TAG, "onAuthorizationCancelled");
        listener.onAuthorizationCancelled();
    }

    private void loadAccessToken(String code) {
        Log.d(TAG, "start loading accessToken, code:" + code);
        // AUTHORIZING is published before this call, so the splash shows while the request runs on
        // a fresh thread, and both callbacks run on the main thread, where the listener is
        // notified.
        loginTokenResolver.resolve(code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TokenEntity>() {
                    @Override
                    public void accept(TokenEntity tokenEntity) throws Exception {
                        onGetAccessTokenSuccess(tokenEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onGetAccessTokenError(throwable);
                    }
                });
    }

    private void onGetAccessTokenSuccess(TokenEntity tokenEntity) {
        updateState(AuthorizationState.AUTHORIZED, tokenEntity);
    }

    private void onGetAccessTokenError(Throwable exception) {
        Log.d(TAG, "onGetAccessTokenError");
        // The predicates are checked in order; the first two set AUTHORIZATION_FAILED, while any
        // other error falls back to NOT_AUTHORIZED, which makes the presenter clear the web data
        // and load the login page again.
        if (new UnauthorizedApiExceptionPredicate().satisfied(exception)) {
            updateState(AuthorizationState.AUTHORIZATION_FAILED);
            listener.onAuthorizationFailedNotAuthorized();
        } else if (new NoLongerAuthorizedApiExceptionPredicate().satisfied(exception)) {
            updateState(AuthorizationState.AUTHORIZATION_FAILED);
            listener.onAuthorizationFailedNoLongerAuthorized();
        } else {
            updateState(AuthorizationState.NOT_AUTHORIZED);
            listener.onAuthorizationFailed();
        }
    }

    private void updateState(AuthorizationState state) {
        // This reuses the current token, so changes that set only the state keep any token already
        // held.
        updateState(state, modelState.tokenEntity);
    }

    private void updateState(AuthorizationState state, TokenEntity tokenEntity) {
        modelState = new ModelState(state, tokenEntity);
        listener.onUpdate(modelState);
    }

    private void onWrongAccessLevelError() {
        Log.d(TAG, "onWrongAccessLevelError");
        // Only the listener is notified and the state is left as it is; the presenter responds by
        // loading the login page again.
        listener.onWrongAccessLevelError();
    }
}
