/*
 * An item unselected listener that ignores every unselection, handed out as one shared object
 * through getInstance.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemUnselectedListener;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemUnselectedListener<Item> implements ItemUnselectedListener<Item> {

    /**
     * A raw type, so one object serves every Item type.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemUnselectedListener INSTANCE = new NullItemUnselectedListener();

    @SuppressWarnings("unchecked")
    public static <Item> NullItemUnselectedListener<Item> getInstance() {
        // The unchecked cast cannot fail at run time, because onItemUnselected never reads its
        // argument.
        return INSTANCE;
    }

    private NullItemUnselectedListener() {
    }

    @Override
    public void onItemUnselected(Item item) {
        // do nothing
    }
}
