/*
 * Stands in as a list row while content loads, showing only a fixed placeholder layout. Binding
 * records the item without touching any view, and bitmaps or select-mode listeners passed in are
 * ignored.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSelectModeListener;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;

public class LoadingPlaceholderItemView extends EntityItemView<FileInfo> {

    public LoadingPlaceholderItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_loading_placeholder_item_view, this);
    }

    @Override
    public void display(ItemWrapper<FileInfo> item) {
        // Stored so that itemWrapper reports the bound item, even though nothing on screen
        // reflects it.
        itemWrapper = Optional.of(item);
    }

    @Override
    public void displayExternalResource(Bitmap bitmap) {

    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener) {

    }
}
