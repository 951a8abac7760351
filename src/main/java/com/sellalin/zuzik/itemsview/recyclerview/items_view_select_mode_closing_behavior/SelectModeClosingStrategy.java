package com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;

/**
 * Asked after an item is unselected whether the items view should leave select mode.
 */
public interface SelectModeClosingStrategy {
    boolean shouldCloseSelectMode(ItemsView itemsView);
}
