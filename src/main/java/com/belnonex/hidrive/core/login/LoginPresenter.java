/*
 * Connects the login view to the login model: it registers a listener on the model, turns each
 * ModelState into view calls and forwards web page events from the view to the model. onCreate has
 * to run before model callbacks can reach the view, and onDestroy detaches by passing null, which
 * the model swaps for a no-op listener. Cancellations and successful logins are also recorded
 * through the event tracker.
 */
package com.belnonex.hidrive.core.login;

import android.util.Log;

import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.interfaces.LoginEventTracker;

class LoginPresenter implements Login.Presenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private final Login.View view;
    private final Login.Model model;
    private final LoginEventTracker eventTracker;

    public LoginPresenter(Login.View view, Login.Model model, LoginEventTracker eventTracker) {
        this.view = view;
        this.model = model;
        this.eventTracker = eventTracker;
    }

    /**
     * This is passed to model.startAuthorization so that the built login URL is loaded into the
     * view's web page.
     */
    private final ParamAction<String> loadPageWithUrl = new ParamAction<String>() {
        @Override
        public void execute(String data) {
            view.loadUrl(data);
        }
    };

    private final Login.Model.Listener loginModelListener = new Login.Model.Listener() {
        @Override
        public void onUpdate(Login.Model.ModelState state) {
            Log.d(TAG, "onUpdate, state:" + state.state);
            updateView(state);
        }

        @Override
        public void onAuthorizationFailed() {
            view.onAuthorizationFailed();
        }

        @Override
        public void onAuthorizationFailedNotAuthorized() {
            view.onAuthorizationFailedNotAuthorized();
        }

        @Override
        public void onAuthorizationFailedNoLongerAuthorized() {
            view.onAuthorizationFailedNoLongerAuthorized();
        }

        @Override
        public void onWrongAccessLevelError() {
            view.onWrongAccessLevelError();
            // After the view reports the scope error, the login page is loaded again so the user
            // can retry.
            loadAuthorizationPage();
        }

        @Override
        public void onAuthorizationCancelled() {
            // The denial is tracked before the view is told.
            eventTracker.deny();
            view.onAuthorizationCancelled();
        }
    };

    /// //////////////////
    // Login.Presenter interface implementation
    /// //////////////////

    @Override
    public void onCreate() {
        model.setListener(loginModelListener);
        // This renders the current state at once; with the model's initial NOT_AUTHORIZED state it
        // clears the web data and loads the login page.
        updateView(model.state());
        eventTracker.trackPage();
    }

    @Override
    public void onDestroy() {
        model.setListener(null);
    }

    @Override
    public void onPageStarted() {
        view.showProgress();
    }

    @Override
    public void onPageFinished() {
        view.hideProgress();
    }

    @Override
    public void onShouldOverrideUrlLoading(String url) {
        model.handleAuthorizationResponse(url);
    }

    @Override
    public void onReload() {
        view.showProgress();
        // The splash is hidden first, then the current state is rendered again: NOT_AUTHORIZED
        // reloads the login page, and AUTHORIZED repeats the success callbacks.
        view.hideSplashView();
        updateView(model.state());
    }

    /// //////////////////
    // private methods
    /// //////////////////

    private void updateView(Login.Model.ModelState state) {
        // AUTHORIZATION_FAILED clears the web data but loads no page, so the next step is left to
        // the view's listener, which was told of the failure.
        switch (state.state) {
            case NOT_AUTHORIZED:
                view.hideSplashView();
                view.clearWebViewData();
                loadAuthorizationPage();
                break;
            case AUTHORIZING:
                view.showSplashView();
                break;
            case AUTHORIZED:
                onAuthorizationSuccess(state);
                break;
            case AUTHORIZATION_FAILED:
                view.clearWebViewData();
                break;
        }
    }

    private void loadAuthorizationPage() {
        Log.d(TAG, "loadAuthorizationPage");
        model.startAuthorization(loadPageWithUrl);
    }

    private void onAuthorizationSuccess(Login.Model.ModelState state) {
        Log.d(TAG, "onAuthorizationSuccess");
        // The model sets AUTHORIZED only together with the resolved token, so a token is expected
        // here.
        TokenEntity tokenEntity = state.tokenEntity;
        eventTracker.accept(tokenEntity.getUserId());
        view.hideProgress();
        view.authorizedSuccessfully(tokenEntity);
    }
}
