package com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;

/**
 * Select mode stays until it is closed explicitly, even with nothing selected.
 */
public class DoNotCloseSelectModeWhenSelectionChangedStrategy implements SelectModeClosingStrategy {

    @Override
    public boolean shouldCloseSelectMode(ItemsView itemsView) {
        return false;
    }
}
