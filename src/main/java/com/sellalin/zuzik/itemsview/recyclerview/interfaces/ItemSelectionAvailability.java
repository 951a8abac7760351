package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Decides whether an item can be selected in select mode.
 */
public interface ItemSelectionAvailability<Item> {
    boolean available(Item item);
}
