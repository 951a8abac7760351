/*
 * An item selected listener that ignores both single and whole selections, handed out as one
 * shared object.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectedListener;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemSelectedListener<Item> implements ItemSelectedListener<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemSelectedListener INSTANCE = new NullItemSelectedListener();

    @SuppressWarnings("unchecked")
    public static <Item> NullItemSelectedListener<Item> getInstance() {
        // The unchecked cast cannot fail at run time, because neither method reads an item.
        return INSTANCE;
    }

    private NullItemSelectedListener() {
    }

    @Override
    public void onItemSelected(Item item) {
        // do nothing
    }

    @Override
    public void onAllItemsSelected() {
        // do nothing
    }
}
