// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * A tab of the SDK's bookmark dialog: the fragment class to show and its arguments.
 */
public class DialogFragmentTab {
    public final Class<?> fragmentClass;
    public final String tabTag;
    public final Drawable tabIcon;
    public final String tabText;
    public final String toolbarTitle;
    public final Bundle bundle;
    public final int menuResId;

    public DialogFragmentTab(Class<?> fragmentClass, String tabTag, Drawable tabIcon, String tabText,
                             String toolbarTitle, Bundle bundle, int menuResId) {
        this.fragmentClass = fragmentClass;
        this.tabTag = tabTag;
        this.tabIcon = tabIcon;
        this.tabText = tabText;
        this.toolbarTitle = toolbarTitle;
        this.bundle = bundle;
        this.menuResId = menuResId;
    }
}
