package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Decides whether an item can be selected in select mode.
 */
public interface ItemSelectionAvailability<Item> {
    boolean isAvailable(Item item);
}
