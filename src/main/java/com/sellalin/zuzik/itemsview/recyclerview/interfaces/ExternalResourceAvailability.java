package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Decides whether the external resource (e.g. a thumbnail) of an item is loaded at all.
 */
public interface ExternalResourceAvailability<Item> {
    boolean isAvailable(Item item);
}
