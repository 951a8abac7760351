/*
 * Forwards each load callback to every registered listener in registration order, so the view
 * model can keep a single listener field. The copy-on-write list lets a listener add or remove
 * listeners during a dispatch without breaking the loop; such changes apply only to later
 * dispatches.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeEntityViewModelListener<Item> implements EntityViewModelListener<Item> {

    private final List<EntityViewModelListener<Item>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(EntityViewModelListener<Item> entityViewModelListener) {
        // Duplicates, judged by equals, are ignored, so a listener added twice still receives each
        // event once.
        if (!listeners.contains(entityViewModelListener)) {
            listeners.add(entityViewModelListener);
        }
    }

    public void removeListener(EntityViewModelListener<Item> entityViewModelListener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(entityViewModelListener);
    }

    @Override
    public void onBeganLoadItems() {
        for (EntityViewModelListener<Item> listener : listeners) {
            listener.onBeganLoadItems();
        }
    }

    @Override
    public void onItemsLoaded(List<Item> items, int from, int count) {
        for (EntityViewModelListener<Item> listener : listeners) {
            listener.onItemsLoaded(items, from, count);
        }
    }

    @Override
    public void onLoadItemsError(Throwable error) {
        for (EntityViewModelListener<Item> listener : listeners) {
            listener.onLoadItemsError(error);
        }
    }

    @Override
    public void onLoadItemsCompleted() {
        for (EntityViewModelListener<Item> listener : listeners) {
            listener.onLoadItemsCompleted();
        }
    }
}
