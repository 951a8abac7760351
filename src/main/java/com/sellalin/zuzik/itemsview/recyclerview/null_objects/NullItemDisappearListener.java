/*
 * An item disappear listener that ignores every disappearance, handed out as one shared object
 * through getInstance.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemDisappearListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemDisappearListener<Item, ExternalResource> implements ItemDisappearListener<Item, ExternalResource> {

    /**
     * A raw type, so one object serves all Item and ExternalResource types.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemDisappearListener INSTANCE = new NullItemDisappearListener();

    @SuppressWarnings("unchecked")
    public static <Item, ExternalResource> NullItemDisappearListener<Item, ExternalResource> getInstance() {
        // Generics are erased and onItemDisappeared never reads its argument, so the unchecked
        // cast cannot fail at run time.
        return INSTANCE;
    }

    private NullItemDisappearListener() {
    }

    @Override
    public void onItemDisappeared(ItemView<Item, ExternalResource> itemView) {
        // do nothing
    }
}
