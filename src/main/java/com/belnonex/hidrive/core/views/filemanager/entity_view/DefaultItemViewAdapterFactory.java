/*
 * Creates plain recycler view adapters for item views that show an entity with a bitmap thumbnail,
 * typed for a data source holding a whole list.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;

import java.util.List;

/**
 * Adapters over a whole list of items at once.
 */
public class DefaultItemViewAdapterFactory<Entity> implements
        ItemsViewAdapterFactory<Entity, DataSource<List<Entity>>, ItemsViewRecyclerViewAdapter<Entity, Bitmap, EntityItemView<Entity>>> {

    @Override
    public ItemsViewRecyclerViewAdapter<Entity, Bitmap, EntityItemView<Entity>> create() {
        // A new adapter on each call.
        return new ItemsViewRecyclerViewAdapter<>();
    }
}
