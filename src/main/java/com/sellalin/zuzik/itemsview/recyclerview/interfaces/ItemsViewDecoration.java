package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;

/**
 * Applied to the items view each time its layout mode is applied.
 */
public interface ItemsViewDecoration {
    void decorate(ItemsView itemsView);
}
