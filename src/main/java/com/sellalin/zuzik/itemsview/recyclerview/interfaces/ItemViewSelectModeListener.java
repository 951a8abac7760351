package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Lets an item view ask to toggle the selection of its item (e.g. from its checkbox).
 */
public interface ItemViewSelectModeListener<Item> {
    void changeSelectStatus(Item item);
}
