/*
 * Full-screen web page viewer with a title and a back button. createIntent packs the title and URL
 * as extras, and onCreate reads them back, attaches the client and starts loading. A progress bar
 * is shown while the page loads and the client hides it once the page finishes. TLS certificate
 * errors are routed to a dialog whose two actions both cancel the load; the second also leaves the
 * screen. The window wrapper sets the status bar colour and applies its tapjacking and
 * screen-capture settings.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BlockableActivity {
    private final static String EXTRA_URL = "URL";
    private final static String EXTRA_TITLE = "TITLE";

    @InjectView(R.id.webView)
    private WebView webView;
    @InjectView(R.id.pbLoading)
    private ProgressBar pbLoading;

    @InjectView(R.id.tvScreenTitle)
    private TextView tvTitle;
    @InjectView(R.id.ivBack)
    private ImageView ivBack;

    /**
     * Returning false from shouldOverrideUrlLoading keeps every link navigation inside this
     * WebView instead of handing it to another app.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Nothing is proceeded or cancelled here; the dialog's actions decide, and both of
            // them cancel.
            showSslExceptionDialog(handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This hides the indicator that loadPage made visible.
            pbLoading.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    private final View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The title and URL travel as string extras under keys that onCreate reads back.
     */
    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivBack.setOnClickListener(onBackClickListener);
        // If either extra is missing, getStringExtra returns null.
        tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        webView.setWebViewClient(webViewClient);
        // JavaScript is enabled for every page this screen loads.
        webView.getSettings().setJavaScriptEnabled(true);
        loadPage(getIntent().getStringExtra(EXTRA_URL));

        configureWindow();
    }

    private void configureWindow() {
        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark_color));
        windowWrapper.preventTapjackingVulnerability();
        windowWrapper.preventScreenCapturing();
    }

    private void loadPage(String url) {
        // The bar is shown before loading starts, so it stays up for the whole load until
        // onPageFinished.
        pbLoading.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void showSslExceptionDialog(final SslErrorHandler sslErrorHandler, SslError sslError) {
        SslExceptionDialogFactory sslExceptionDialogFactory = new SslExceptionDialogFactory();

        // The primary error code of the SslError is passed to the factory along with the two
        // actions.
        SingleMessageDialogWrapper singleMessageDialogWrapper = sslExceptionDialogFactory.create(this, sslError.getPrimaryError(), new Action() {
            @Override
            public void execute() {
                // First action: reject the certificate and stay on the screen.
                sslErrorHandler.cancel();
            }
        }, new Action() {
            @Override
            public void execute() {
                // Second action: reject the certificate, then leave through onBackPressed.
                sslErrorHandler.cancel();
                onBackPressed();
            }
        });

        // The error callback can arrive after the activity has started finishing, so the dialog is
        // shown only while the activity is still alive.
        if (!isFinishing() && !isDestroyed()) {
            singleMessageDialogWrapper.show();
        }
    }
}
