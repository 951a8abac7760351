/*
 * An Android view that hosts the login web page, a progress bar and a splash layout inflated from
 * a caller-given resource, acting as the View side of the login flow. The constructor injects
 * members, inflates the layout and wires the WebView, then creates the presenter and calls
 * onCreate, so the model's current state is rendered as soon as the view exists. WebView events go
 * to the presenter, while outcomes such as success, failures, cancellation and SSL errors are
 * passed on to a LoginViewListener set by the host. Detaching from the window unhooks the
 * presenter from the model.
 */
package com.belnonex.hidrive.core.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.R;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.interfaces.LoginEventTracker;
import com.belnonex.hidrive.core.login.interfaces.LoginViewListener;
import com.belnonex.hidrive.core.login.null_objects.NullLoginViewListener;

import roboguice.RoboGuice;

public class LoginViewImpl extends RelativeLayout implements Login.View {

    @Inject
    private LoginEventTracker eventTracker;
    @Inject
    private Login.Model loginModel;

    private ProgressBar progressBar;
    private ViewStub splashView;
    private WebView webView;
    /**
     * This starts as a no-op listener, so outcomes reported before setListener are dropped;
     * setListener stores its argument as given.
     */
    private LoginViewListener listener = new NullLoginViewListener();

    private Login.Presenter presenter;

    public LoginViewImpl(Context context, int splashView) {
        super(context, null, 0);
        // Injection has to come before the presenter is created, because loginModel and
        // eventTracker are fields filled here.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        LayoutInflater.from(context).inflate(R.layout.view_login_impl, this);
        initViewComponents(splashView);
        initWebView();

        // The presenter is created last, after the WebView exists, because onCreate can at once
        // call clearWebViewData and loadUrl.
        presenter = new LoginPresenter(this, loginModel, eventTracker);
        presenter.onCreate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // This unhooks the presenter's listener from the model, so later token results no longer
        // reach this view.
        presenter.onDestroy();
        super.onDetachedFromWindow();
    }

    private void initViewComponents(int splashView) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.splashView = (ViewStub) findViewById(R.id.splashView);
        // The caller's splash layout has to be set before inflate, and a ViewStub inflates only
        // once, so this runs a single time per view.
        this.splashView.setLayoutResource(splashView);
        this.splashView.inflate();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Whether to proceed or cancel is left to the listener, which receives the
                // handler.
                listener.onReceivedSslError(handler, error);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                presenter.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                presenter.onPageFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself; the presenter only
                // inspects it for the OAuth callback.
                presenter.onShouldOverrideUrlLoading(url);
                return false;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        configureWebViewKeyboard();
    }

    private void configureWebViewKeyboard() {
        // request focus for correct keyboard show
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Requesting focus on touch down or up lets fields in the page take keyboard
                // input, and returning false keeps normal touch handling.
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    public void setListener(LoginViewListener listener) {
        this.listener = listener;
    }

    /// //////////////////
    // LoginView interface implementation
    /// //////////////////

    @Override
    public void clearWebViewData() {
        // CookieSyncManager is set up before CookieManager is used, and removing cookies, form
        // data and cache makes the next login page start without a previous session.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        webView.clearFormData();
        webView.clearCache(true);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onAuthorizationFailed() {
        listener.onAuthorizationFailed();
    }

    @Override
    public void onAuthorizationFailedNotAuthorized() {
        listener.onAuthorizationFailedNotAuthorized();
    }

    @Override
    public void onAuthorizationFailedNoLongerAuthorized() {
        listener.onAuthorizationFailedNoLongerAuthorized();
    }

    @Override
    public void authorizedSuccessfully(TokenEntity tokenEntity) {
        listener.onAuthorizationSuccess(tokenEntity);
    }

    @Override
    public void showSplashView() {
        splashView.setVisibility(VISIBLE);
        // The listener is told only after the splash is visible; the presenter calls this on
        // AUTHORIZING.
        listener.onDisplaySplashView();
    }

    @Override
    public void hideSplashView() {
        // INVISIBLE hides the splash but keeps its layout space.
        splashView.setVisibility(INVISIBLE);
    }

    @Override
    public void reload() {
        // The presenter shows progress, hides the splash and renders the model's current state
        // again.
        presenter.onReload();
    }

    @Override
    public void onWrongAccessLevelError() {
        listener.onWrongAccessLevelError();
    }

    @Override
    public void onAuthorizationCancelled() {
        listener.onAuthorizationCancelled();
    }
}
