package com.sellalin.zuzik.itemsview.recyclerview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter's items, each in a wrapper that carries its select flags, in item order. Items are
 * matched by equals, so a reloaded item keeps the selection of the item it replaces.
 */
public class SelectStateBundle<Item> {

    private final Map<Item, ItemWrapper<Item>> wrappers = new LinkedHashMap<>();

    /**
     * Replaces the items; an item equal to one already held keeps that item's flags.
     */
    public void setItems(List<Item> items) {
        final Map<Item, ItemWrapper<Item>> old = new LinkedHashMap<>(wrappers);
        wrappers.clear();
        for (Item item : items) {
            final ItemWrapper<Item> oldWrapper = old.get(item);
            wrappers.put(item, oldWrapper != null ? oldWrapper.copyWithNewItem(item) : new ItemWrapper<>(item));
        }
    }

    /**
     * Adds the item unless an equal one is already held.
     */
    public void addItem(Item item) {
        if (!wrappers.containsKey(item)) {
            wrappers.put(item, new ItemWrapper<>(item));
        }
    }

    public void clear() {
        wrappers.clear();
    }

    public ItemWrapper<Item> findWrapper(Item item) {
        return wrappers.get(item);
    }

    public List<Item> getItems() {
        return new ArrayList<>(wrappers.keySet());
    }

    Collection<ItemWrapper<Item>> getWrappers() {
        return wrappers.values();
    }

    int size() {
        return wrappers.size();
    }

    public List<Item> selectedItems() {
        final List<Item> selected = new ArrayList<>();
        for (ItemWrapper<Item> wrapper : wrappers.values()) {
            if (wrapper.isSelected()) {
                selected.add(wrapper.getItem());
            }
        }
        return selected;
    }
}
