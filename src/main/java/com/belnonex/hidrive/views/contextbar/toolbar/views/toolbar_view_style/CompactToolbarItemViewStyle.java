/*
 * Replaces a toolbar item's layout params with LinearLayout params that give it a fixed pixel
 * width from a dimension resource, the full parent height, and equal left and right margins from a
 * second dimension resource.
 */
package com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.toolbar_view_style.ToolbarItemViewStyle;

public class CompactToolbarItemViewStyle implements ToolbarItemViewStyle {

    @Override
    public void applyToolbarItemStyle(Context context, View toolbarItem) {
        final int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen
                .navigation_bar_context_button_width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);

        final int buttonEdgeMargin = context.getResources().getDimensionPixelSize(R.dimen
                .navigation_bar_context_button_left_right_margin);
        // Top and bottom margins stay zero so the item keeps the bar's full height; only the sides
        // get spacing.
        params.setMargins(buttonEdgeMargin, 0, buttonEdgeMargin, 0);
        toolbarItem.setLayoutParams(params);
    }
}
