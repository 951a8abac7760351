/*
 * Builds clipboard grid item views for a list. Each create call returns a new
 * HiDriveClipboardGridEntityItemView with its own EntityItemViewComponent. The selection
 * availability, enabled strategy, PicassoDecorator and Picasso given to the constructor are shared
 * by every view it makes.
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

public class HiDriveClipboardGridFileItemViewFactory implements ViewFactory<EntityItemView<FileInfo>> {
    private final ItemSelectionAvailability<FileInfo> itemSelectionAvailability;
    private final EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy;
    private final PicassoDecorator picassoDecorator;
    private final Picasso picasso;

    public HiDriveClipboardGridFileItemViewFactory(ItemSelectionAvailability<FileInfo> itemSelectionAvailability, EntityItemViewEnabledStrategy<FileInfo> entityItemViewEnabledStrategy, PicassoDecorator picassoDecorator, Picasso picasso) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.entityItemViewEnabledStrategy = entityItemViewEnabledStrategy;
        this.picassoDecorator = picassoDecorator;
        this.picasso = picasso;
    }

    @Override
    public EntityItemView<FileInfo> create(Context context) {
        // The component gets a literal false as its first argument, plus the stored selection
        // availability and enabled strategy. The same Picasso and decorator load images for every
        // created view.
        return new HiDriveClipboardGridEntityItemView(context,
                new EntityItemViewComponent<>(false, itemSelectionAvailability, entityItemViewEnabledStrategy),
                picassoDecorator, picasso);
    }
}
