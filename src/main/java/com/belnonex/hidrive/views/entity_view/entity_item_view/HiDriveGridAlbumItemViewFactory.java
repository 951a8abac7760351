/*
 * Supplies the items view with a new HiDriveGridAlbumItemView on each create call, typed as a
 * generic EntityItemView of Album.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.db.dal.Album;

public class HiDriveGridAlbumItemViewFactory implements ViewFactory<EntityItemView<Album>> {
    @Override
    public EntityItemView<Album> create(Context context) {
        return new HiDriveGridAlbumItemView(context);
    }
}
