package com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;

/**
 * Select mode ends when the last selected item is unselected.
 */
public class CloseSelectModeWhenZeroItemsSelectedStrategy implements SelectModeClosingStrategy {

    @Override
    public boolean shouldCloseSelectMode(ItemsView itemsView) {
        return itemsView.isSelectMode() && itemsView.getSelectedItems().isEmpty();
    }
}
