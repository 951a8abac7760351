/*
 * Creates rows for ordinary file lists. Each call to create builds a new HiDriveListEntityItemView
 * whose component gets true as its flag, plus the selection availability and enabled strategy
 * given to this factory. The row's configureViews later asks that strategy whether to enable the
 * root view, and asks the availability whether to show the checkbox. Every row shares the same
 * PicassoDecorator.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class HiDriveListFileItemViewFactory implements ViewFactory<EntityItemView<FileInfo>> {

    private final ItemSelectionAvailability<FileInfo> itemSelectionAvailability;
    private final EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy;
    private final PicassoDecorator picassoDecorator;

    public HiDriveListFileItemViewFactory(ItemSelectionAvailability<FileInfo> itemSelectionAvailability,
                                          EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy,
                                          PicassoDecorator picassoDecorator) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.entityItemViewEnabledStrategy = entityItemViewEnabledStrategy;
        this.picassoDecorator = picassoDecorator;
    }

    @Override
    public EntityItemView<FileInfo> create(Context context) {
        // A new view is built on each call, and the same strategy and availability instances are
        // shared by every row.
        return new HiDriveListEntityItemView(context, new EntityItemViewComponent<>(true, itemSelectionAvailability, entityItemViewEnabledStrategy), picassoDecorator);
    }
}
