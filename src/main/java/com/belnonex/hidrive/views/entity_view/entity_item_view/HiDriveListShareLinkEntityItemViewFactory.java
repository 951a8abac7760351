/*
 * Supplies the list with share-link rows: each create call builds a new
 * HiDriveListShareLinkEntityItemView for the given context, typed as an EntityItemView of
 * ShareLinkEntity.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;

public class HiDriveListShareLinkEntityItemViewFactory implements ViewFactory<EntityItemView<ShareLinkEntity>> {
    @Override
    public EntityItemView<ShareLinkEntity> create(Context context) {
        return new HiDriveListShareLinkEntityItemView(context);
    }
}
