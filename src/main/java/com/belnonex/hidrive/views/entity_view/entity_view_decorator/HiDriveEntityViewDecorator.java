/*
 * Sets an items view's horizontal padding from its display mode. List mode gets none, and grid
 * mode gets the grid divider dimension on both left and right. Top and bottom padding are always
 * set to zero.
 */
package com.belnonex.hidrive.views.entity_view.entity_view_decorator;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.entity_view_decorator.EntityViewDecorator;

public class HiDriveEntityViewDecorator implements EntityViewDecorator {
    @Override
    public void decorate(Context context, ItemsView itemsView, EntityViewDisplayParams displayParams) {
        updatePaddingsDependsOnMode(context, itemsView, displayParams);
    }

    private void updatePaddingsDependsOnMode(Context context, ItemsView itemsView, EntityViewDisplayParams displayParams) {
        int padding = getPaddingForDisplayMode(context, displayParams.getDisplayMode());
        itemsView.setPadding(padding, 0, padding, 0);
    }

    private int getPaddingForDisplayMode(Context context, DisplayMode displayMode) {
        // Any other mode falls back to zero, like LIST. A null mode throws from the switch before
        // any padding is applied.
        switch (displayMode) {
            case LIST:
                return 0;
            case GRID:
                // getDimensionPixelSize converts the dimension to whole pixels for the current
                // screen density.
                return context.getResources().getDimensionPixelSize(R.dimen.file_manager_grid_divider);
            default:
                return 0;
        }
    }
}
