/*
 * Implements the ViewFactory contract for favorite-file grids by producing a
 * HiDriveGridEntityItemView for each requested cell. The selection-availability rule, the enabled
 * strategy and the PicassoDecorator are supplied once through the constructor. They are then
 * shared by every view it creates. Each view also receives a new EntityItemViewComponent whose
 * first constructor argument is false.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class HiDriveGridFavoriteFileItemViewFactory implements ViewFactory<EntityItemView<FileInfo>> {

    private final ItemSelectionAvailability<FileInfo> itemSelectionAvailability;
    private final EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy;
    private final PicassoDecorator picassoDecorator;

    public HiDriveGridFavoriteFileItemViewFactory(ItemSelectionAvailability<FileInfo> itemSelectionAvailability,
                                                  EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy,
                                                  PicassoDecorator picassoDecorator) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.entityItemViewEnabledStrategy = entityItemViewEnabledStrategy;
        this.picassoDecorator = picassoDecorator;
    }

    @Override
    public EntityItemView<FileInfo> create(Context context) {
        // A new view and a new component are built on each call; only the three constructor
        // arguments are shared across the views.
        return new HiDriveGridEntityItemView(context, new EntityItemViewComponent<>(false, itemSelectionAvailability, entityItemViewEnabledStrategy), picassoDecorator);
    }
}
