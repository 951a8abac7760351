/*
 * Gives every load callback an empty body, so a subclass can override only the events it cares
 * about.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.model;

import java.util.List;

public class DefaultEntityViewModelListener<Item> implements EntityViewModelListener<Item> {

    @Override
    public void onBeganLoadItems() {

    }

    @Override
    public void onItemsLoaded(List<Item> items, int from, int count) {

    }

    @Override
    public void onLoadItemsError(Throwable error) {

    }

    @Override
    public void onLoadItemsCompleted() {

    }
}
