package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Told when an item is long clicked outside select mode.
 */
public interface ItemLongClickListener<Item> {
    void onItemLongClicked(Item item);
}
