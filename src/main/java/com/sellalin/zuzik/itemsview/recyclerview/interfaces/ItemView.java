package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;

/**
 * A row of the items view: it shows an item with its selection state, and later the item's
 * external resource once that is loaded.
 */
public interface ItemView<Item, ExternalResource> {

    /**
     * The wrapper last displayed, or null before the first display.
     */
    ItemWrapper<Item> getEntity();

    void display(ItemWrapper<Item> itemWrapper);

    void displayExternalResource(ExternalResource externalResource);

    void setItemViewSelectModeListener(ItemViewSelectModeListener<Item> listener);
}
