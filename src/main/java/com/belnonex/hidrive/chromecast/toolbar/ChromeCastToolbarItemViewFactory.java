/*
 * Builds the Chromecast toolbar item view, implementing ToolbarItemViewFactory so toolbar code can
 * create it from a context and item.
 */
package com.belnonex.hidrive.chromecast.toolbar;

import android.content.Context;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemView;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemViewFactory;

public class ChromeCastToolbarItemViewFactory implements ToolbarItemViewFactory {
    @Override
    public ToolbarItemView create(Context context, ToolbarItem toolbarItem) {
        // Each call builds a new view, passing the context and item straight through.
        return new ChromeCastToolbarItemView(context, toolbarItem);
    }
}
