/*
 * Sizes a toolbar item for the audio player: a fixed pixel width from resources, full parent
 * height, and equal side margins.
 */
package com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.toolbar_view_style.ToolbarItemViewStyle;

public class AudioPlayerToolbarItemStyle implements ToolbarItemViewStyle {
    @Override
    public void applyToolbarItemStyle(Context context, View toolbarItem) {
        // getDimensionPixelSize converts the resource dimension to whole pixels for the screen's
        // density.
        final int toolbarItemWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_player_context_action_bar_item_width);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolbarItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        final int toolbarItemLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.audio_player_context_action_bar_item_left_right_margin);
        // One margin value serves both sides; top and bottom margins stay zero.
        layoutParams.setMargins(toolbarItemLeftMargin, 0, toolbarItemLeftMargin, 0);
        toolbarItem.setLayoutParams(layoutParams);
    }
}
