/*
 * Sizes a picture viewer toolbar item with a fixed pixel width, full parent height and equal side
 * margins, all read from resources.
 */
package com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.toolbar_view_style.ToolbarItemViewStyle;

public class PictureViewerToolbarItemStyle implements ToolbarItemViewStyle {
    @Override
    public void applyToolbarItemStyle(Context context, View toolbarItem) {
        // Width uses a navigation bar dimension, while the margins use a picture-specific one.
        final int toolbarItemWidth = context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_context_button_width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolbarItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        final int toolbarItemLeftMargin= context.getResources().getDimensionPixelSize(R.dimen.picture_navigation_bar_context_button_left_right_margin);
        // Both margins read the same resource, so left and right gaps always match.
        final int toolbarItemRightMargin= context.getResources().getDimensionPixelSize(R.dimen.picture_navigation_bar_context_button_left_right_margin);
        layoutParams.setMargins(toolbarItemLeftMargin, 0, toolbarItemRightMargin, 0);
        // The new params replace any the view held, dropping earlier width, weight or margins.
        toolbarItem.setLayoutParams(layoutParams);
    }
}
