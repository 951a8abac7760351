package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Told when an item view that showed an item is recycled.
 */
public interface ItemDisappearListener<Item, ExternalResource> {
    void onItemDisappeared(ItemView<Item, ExternalResource> itemView);
}
