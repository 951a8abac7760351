/*
 * Shows a cached file's contents as an HTML page in a full-screen WebView. onCreate injects the
 * cache manager and name decorator, reads a FileInfo from the intent extras, sets up the WebView,
 * then reads the cached file as UTF-8 text and loads it. The progress bar is switched on before
 * loading and off again either when the nested client reports the page finished or when reading
 * fails.
 */
package com.belnonex.hidrive.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

import roboguice.RoboGuice;

public class PreviewActivity extends BlockableActivity {

    @Inject
    private CacheManager cacheManager;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    /**
     * Key of the intent extra that carries the FileInfo object itself.
     */
    public static String FILE_INFO = "preview_file_path";

    WebView webview;
    FileInfo fileInfo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before lines that use the injected fields, which are null until then.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        Bundle extras = getIntent().getExtras();
        // Without this extra, fileInfo stays null and is still passed to the decorator and cache
        // manager.
        if (extras != null && extras.containsKey(FILE_INFO)) {
            fileInfo = (FileInfo) extras.get(FILE_INFO);
        }

        webview = new WebView(this);
        setContentView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new WindowWrapper(getWindow()).preventTapjackingVulnerability();

        setProgressBarVisible(true);
        setTitle(fileInfoDecorator.getDisplayName(fileInfo));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new MyWebViewClient(this));
        // Clearing and then disabling the cache stops the view from reusing earlier content.
        webview.clearCache(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            String str = FileUtils.readFileToString(cacheManager.getCacheFile(fileInfo), StandardCharsets.UTF_8);
            // The text is always rendered as text/html, with no base or history URL.
            webview.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
        } catch (Exception e) {
            // Nothing was loaded, so the progress bar is hidden here because no page-finished
            // callback would hide it.
            e.printStackTrace();
            setProgressBarVisible(false);
        }
    }

    private static class MyWebViewClient extends WebViewClient {
        private BlockableActivity context;

        public MyWebViewClient(BlockableActivity context) {
            this.context = context;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Every HTTP auth challenge is answered with an empty username and password.
            handler.proceed("","");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            context.setProgressBarVisible(false);
        }

    };
}
