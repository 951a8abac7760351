/*
 * Creates rows for favorite files. Each call to create builds a new HiDriveListEntityItemView
 * whose component gets false as its flag, the shared selection availability, and
 * NullEnabledStrategy, so these rows use the null strategy rather than a caller-supplied enabled
 * strategy. The same PicassoDecorator is passed to every row.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.enable_strategy.NullEnabledStrategy;

public class HiDriveListFavoriteFileItemViewFactory implements ViewFactory<EntityItemView<FileInfo>> {

    private final ItemSelectionAvailability<FileInfo> itemSelectionAvailability;
    private final PicassoDecorator picassoDecorator;

    public HiDriveListFavoriteFileItemViewFactory(ItemSelectionAvailability<FileInfo> itemSelectionAvailability, PicassoDecorator picassoDecorator) {
        this.itemSelectionAvailability = itemSelectionAvailability;
        this.picassoDecorator = picassoDecorator;
    }

    @Override
    public EntityItemView<FileInfo> create(Context context) {
        // The file-list factory passes true in this position; both factories return a new view on
        // each call.
        return new HiDriveListEntityItemView(context, new EntityItemViewComponent<>(false, itemSelectionAvailability, NullEnabledStrategy.getInstance()), picassoDecorator);
    }
}
