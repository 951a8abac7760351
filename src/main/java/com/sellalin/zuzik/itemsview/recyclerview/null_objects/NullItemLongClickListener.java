/*
 * An item long click listener that ignores every long click, handed out as one shared object
 * through getInstance.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemLongClickListener;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemLongClickListener<Item> implements ItemLongClickListener<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemLongClickListener INSTANCE = new NullItemLongClickListener();

    @SuppressWarnings("unchecked")
    public static <Item> NullItemLongClickListener<Item> getInstance() {
        // The unchecked cast cannot fail at run time, because onItemLongClicked never reads its
        // argument.
        return INSTANCE;
    }

    private NullItemLongClickListener() {
    }

    @Override
    public void onItemLongClicked(Item item) {
        // do nothing
    }
}
