/*
 * An item view prepared listener that leaves every prepared view untouched, handed out as one
 * shared object through getInstance.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemViewPreparedListener<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>>
        implements ItemViewPreparedListener<Item, ExternalResource, V> {

    /**
     * A raw type, so one object serves every combination of Item, ExternalResource and view type
     * V.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemViewPreparedListener INSTANCE = new NullItemViewPreparedListener();

    @SuppressWarnings("unchecked")
    public static <Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> NullItemViewPreparedListener<Item, ExternalResource, V> getInstance() {
        // Generics are erased and onItemViewPrepared never reads its argument, so the unchecked
        // cast cannot fail at run time, whatever V the caller asks for.
        return INSTANCE;
    }

    private NullItemViewPreparedListener() {
    }

    @Override
    public void onItemViewPrepared(V itemView) {
        // do nothing
    }
}
