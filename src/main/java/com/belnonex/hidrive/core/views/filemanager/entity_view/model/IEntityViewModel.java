/*
 * Contract for a view model that publishes data sources as an Observable, manages load listeners,
 * starts and stops item loading, and changes the sort type used for loaded items.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.model;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Observable;

public interface IEntityViewModel<Item, DS extends DataSource> {
    Observable<DS> dataSourceObservable();
    void addListener(EntityViewModelListener<Item> entityViewModelListener);
    void removeListener(EntityViewModelListener<Item> entityViewModelListener);
    void startLoadingItems();
    void stopLoadingItems();
    void onUpdateSortingType(SortType newSortType);
}
