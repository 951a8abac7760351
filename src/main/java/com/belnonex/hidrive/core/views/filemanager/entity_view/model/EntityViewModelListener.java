/*
 * Callbacks for one load cycle: start, a range of loaded items, an error, and completion.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.model;

import java.util.List;

public interface EntityViewModelListener<Item> {
    void onBeganLoadItems();
    void onItemsLoaded(List<Item> items, int from, int count);
    void onLoadItemsError(Throwable error);
    void onLoadItemsCompleted();
}
