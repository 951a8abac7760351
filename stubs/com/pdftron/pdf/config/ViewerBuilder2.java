// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Packs what the tab host fragment opens into its arguments.
 */
public class ViewerBuilder2 {
    public static final String ARG_URI = "pdftron_uri";
    public static final String ARG_TITLE = "pdftron_title";
    public static final String ARG_THEME = "pdftron_theme";
    public static final String ARG_NAV_ICON = "pdftron_nav_icon";

    private final Uri uri;
    private ViewerConfig config;
    private int theme;
    private int navIcon;

    public static ViewerBuilder2 withUri(Uri uri) {
        return new ViewerBuilder2(uri);
    }

    private ViewerBuilder2(Uri uri) {
        this.uri = uri;
    }

    public ViewerBuilder2 usingConfig(ViewerConfig config) {
        this.config = config;
        return this;
    }

    public ViewerBuilder2 usingTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ViewerBuilder2 usingNavIcon(int navIcon) {
        this.navIcon = navIcon;
        return this;
    }

    public Bundle createBundle(Context context) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_URI, uri);
        bundle.putString(ARG_TITLE, config != null ? config.toolbarTitle : null);
        bundle.putInt(ARG_THEME, theme);
        bundle.putInt(ARG_NAV_ICON, navIcon);
        return bundle;
    }
}
