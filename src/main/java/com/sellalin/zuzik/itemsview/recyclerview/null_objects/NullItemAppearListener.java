/*
 * An item appear listener that ignores every appearance, handed out as one shared object through
 * getInstance.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemAppearListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;

/**
 * Does nothing; one shared instance serves every type.
 */
public class NullItemAppearListener<Item, ExternalResource> implements ItemAppearListener<Item, ExternalResource> {

    /**
     * A raw type, so one object serves all Item and ExternalResource types.
     */
    @SuppressWarnings("rawtypes")
    private static final NullItemAppearListener INSTANCE = new NullItemAppearListener();

    @SuppressWarnings("unchecked")
    public static <Item, ExternalResource> NullItemAppearListener<Item, ExternalResource> getInstance() {
        // Generics are erased and onItemAppeared never reads its argument, so the unchecked cast
        // cannot fail at run time.
        return INSTANCE;
    }

    private NullItemAppearListener() {
    }

    @Override
    public void onItemAppeared(ItemView<Item, ExternalResource> itemView) {
        // do nothing
    }
}
