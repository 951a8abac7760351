package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Told when an item is clicked outside select mode.
 */
public interface ItemClickListener<Item> {
    void onItemClicked(Item item);
}
