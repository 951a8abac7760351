/*
 * Lets toolbar items split the row's width evenly and fill its height.
 */
package com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belnonex.hidrive.core.views.contextbar.toolbar.views.toolbar_view_style.ToolbarItemViewStyle;

public class NormalToolbarViewStyle implements ToolbarItemViewStyle {
    @Override
    public void applyToolbarItemStyle(Context context, View toolbarItem) {
        // Zero width plus weight 1 hands out space by weight alone, so four such items each get a
        // quarter.
        toolbarItem.setLayoutParams(new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
}
