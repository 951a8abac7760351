/*
 * An item click listener that ignores every click, handed out as one shared object through
 * getInstance.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemClickListener;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemClickListener<Item> implements ItemClickListener<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemClickListener INSTANCE = new NullItemClickListener();

    @SuppressWarnings("unchecked")
    public static <Item> NullItemClickListener<Item> getInstance() {
        // The unchecked cast cannot fail at run time, because onItemClicked never reads its
        // argument.
        return INSTANCE;
    }

    private NullItemClickListener() {
    }

    @Override
    public void onItemClicked(Item item) {
        // do nothing
    }
}
