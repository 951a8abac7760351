/*
 * Told with the item that has just been unselected.
 */
package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

public interface ItemUnselectedListener<Item> {
    void onItemUnselected(Item item);
}
