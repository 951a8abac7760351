package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Told when an item view has been bound to an item.
 */
public interface ItemAppearListener<Item, ExternalResource> {
    void onItemAppeared(ItemView<Item, ExternalResource> itemView);
}
