package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Tells whether two items stand for the same entry.
 */
public interface ItemEquality<Item> {
    boolean isEqual(Item item, Item other);
}
