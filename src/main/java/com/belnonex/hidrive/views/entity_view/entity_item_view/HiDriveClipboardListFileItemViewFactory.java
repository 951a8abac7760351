/*
 * Builds clipboard list rows for a recycler view. Each create call makes a new
 * HiDriveClipboardListEntityItemView with its own EntityItemViewComponent. Every row shares the
 * same selection availability, enable strategy, Picasso decorator and Picasso instance.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.EntityItemViewEnabledStrategy;

public class HiDriveClipboardListFileItemViewFactory implements ViewFactory<EntityItemView<FileInfo>> {

    private final PicassoDecorator picassoDecorator;
    private final Picasso picasso;
    private final ItemSelectionAvailability<FileInfo> itemSelectionAvailability;

    private final EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy;

    public HiDriveClipboardListFileItemViewFactory(final ItemSelectionAvailability<FileInfo> itemSelectionAvailability, final EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy, final PicassoDecorator picassoDecorator, final Picasso picasso) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.entityItemViewEnabledStrategy = entityItemViewEnabledStrategy;
        this.picassoDecorator = picassoDecorator;
        this.picasso = picasso;
    }

    /**
     * The component gets true as its first argument together with the factory's selection
     * availability and enable strategy.
     */
    @Override
    public EntityItemView<FileInfo> create(Context context) {
        return new HiDriveClipboardListEntityItemView(context, new EntityItemViewComponent<FileInfo>(true, itemSelectionAvailability, entityItemViewEnabledStrategy), picassoDecorator, picasso);
    }
}
