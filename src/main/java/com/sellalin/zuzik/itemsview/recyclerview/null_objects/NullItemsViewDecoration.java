/*
 * An items view decoration that leaves the items view unchanged. Its constructor is private, so
 * the public INSTANCE is the only object of this class.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemsViewDecoration;

/**
 * Does nothing.
 */
public class NullItemsViewDecoration implements ItemsViewDecoration {

    public static final NullItemsViewDecoration INSTANCE = new NullItemsViewDecoration();

    private NullItemsViewDecoration() {
    }

    @Override
    public void decorate(com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView itemsView) {
        // do nothing
    }
}
