package com.belnonex.hidrive.core.views.contextbar.toolbar.views;

import android.content.Context;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;

/**
 * Makes the view that shows one toolbar item.
 */
public interface ToolbarItemViewFactory {
    ToolbarItemView create(Context context, ToolbarItem toolbarItem);
}
