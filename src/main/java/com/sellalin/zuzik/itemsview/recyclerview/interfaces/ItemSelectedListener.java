/*
 * Told of a single item selected, or of all items selected at once.
 */
package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

public interface ItemSelectedListener<Item> {
    void onItemSelected(Item item);

    void onAllItemsSelected();
}
