package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.DiffUtil;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewPagedListAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;

/**
 * Adapters over items loaded page by page. The diff callback tells which items of a new page
 * list are the same; the loading view stands for the items not loaded yet.
 */
public class PagedItemViewAdapterFactory<Entity> implements
        ItemsViewAdapterFactory<Entity, PagedDataSource<Entity>, ItemsViewPagedListAdapter<Entity, Bitmap, EntityItemView<Entity>>> {

    private final DiffUtil.ItemCallback<Entity> diffCallback;
    private final ViewFactory<EntityItemView<Entity>> loadingViewFactory;

    public PagedItemViewAdapterFactory(DiffUtil.ItemCallback<Entity> diffCallback,
                                       ViewFactory<EntityItemView<Entity>> loadingViewFactory) {
        this.diffCallback = diffCallback;
        this.loadingViewFactory = loadingViewFactory;
    }

    @Override
    public ItemsViewPagedListAdapter<Entity, Bitmap, EntityItemView<Entity>> create() {
        return new ItemsViewPagedListAdapter<>(diffCallback, loadingViewFactory);
    }
}
