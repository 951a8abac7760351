/*
 * Implements the ViewFactory contract for file grids by building a HiDriveGridEntityItemView for
 * each requested cell. It keeps the selection-availability rule, the enabled strategy and the
 * PicassoDecorator passed to its constructor, and every view it creates reuses them. Each view is
 * given its own EntityItemViewComponent, created with false as the first argument.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class HiDriveGridFileItemViewFactory implements ViewFactory<EntityItemView<FileInfo>> {

    private final ItemSelectionAvailability<FileInfo> itemSelectionAvailability;
    private final EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy;
    private final PicassoDecorator picassoDecorator;

    public HiDriveGridFileItemViewFactory(ItemSelectionAvailability<FileInfo> itemSelectionAvailability,
                                          EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy,
                                          PicassoDecorator picassoDecorator) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.entityItemViewEnabledStrategy = entityItemViewEnabledStrategy;
        this.picassoDecorator = picassoDecorator;
    }

    @Override
    public EntityItemView<FileInfo> create(Context context) {
        // Every call returns a distinct view; the stored selection rule, enabled strategy and
        // decorator are the only state the views share.
        return new HiDriveGridEntityItemView(context, new EntityItemViewComponent<>(false, itemSelectionAvailability, entityItemViewEnabledStrategy), picassoDecorator);
    }
}
