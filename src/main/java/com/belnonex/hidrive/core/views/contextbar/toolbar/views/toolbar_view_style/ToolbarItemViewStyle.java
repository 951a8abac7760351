package com.belnonex.hidrive.core.views.contextbar.toolbar.views.toolbar_view_style;

import android.content.Context;
import android.view.View;

/**
 * Sets the size and margins of a toolbar item view inside its bar.
 */
public interface ToolbarItemViewStyle {
    void applyToolbarItemStyle(Context context, View toolbarItem);
}
