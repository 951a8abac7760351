/*
 * Returns a new HiDriveGridAlbumImageItemView for each create call, so a recycler list can build
 * album image grid cells from a context.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.db.dal.GalleryImage;

public class HiDriveGridAlbumImageItemViewFactory implements ViewFactory<EntityItemView<GalleryImage>> {

    @Override
    public EntityItemView<GalleryImage> create(Context context) {
        return new HiDriveGridAlbumImageItemView(context);
    }
}
