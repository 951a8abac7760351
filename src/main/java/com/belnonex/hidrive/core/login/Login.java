/*
 * Groups the view, model and presenter contracts for a login that runs in a web page. The
 * presenter receives page and URL events from the view. The model starts authorization by handing
 * a URL to a load callback and is then given the returned URL. It reports the resulting state and
 * any failures to its listener.
 */
package com.belnonex.hidrive.core.login;

import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.belnonex.hidrive.core.api.dal.TokenEntity;

public interface Login {
    interface View {
        void showProgress();

        void hideProgress();

        void reload();

        void clearWebViewData();

        void loadUrl(String url);

        void showSplashView();

        void hideSplashView();

        void onAuthorizationFailed();

        void onAuthorizationFailedNotAuthorized();

        void onAuthorizationFailedNoLongerAuthorized();

        void onAuthorizationCancelled();

        void authorizedSuccessfully(TokenEntity tokenEntity);

        void onWrongAccessLevelError();
    }

    interface Model {
        /**
         * Immutable snapshot that pairs an authorization stage with its token and is read through
         * state().
         */
        static class ModelState {
            final AuthorizationState state;
            final TokenEntity tokenEntity;

            ModelState(AuthorizationState state, TokenEntity tokenEntity) {
                this.state = state;
                this.tokenEntity = tokenEntity;
            }
        }

        interface Listener {
            void onUpdate(ModelState state);

            void onAuthorizationFailed();

            void onAuthorizationFailedNotAuthorized();

            void onAuthorizationFailedNoLongerAuthorized();

            void onAuthorizationCancelled();

            void onWrongAccessLevelError();
        }

        ModelState state();

        void setListener(Listener listener);

        /**
         * The URL to open is delivered through the given callback rather than returned.
         */
        void startAuthorization(ParamAction<String> loadPageWithUrl);

        void handleAuthorizationResponse(String url);
    }

    interface Presenter {
        void onCreate();

        void onDestroy();

        void onPageStarted();

        void onPageFinished();

        void onShouldOverrideUrlLoading(String url);

        void onReload();
    }
}
