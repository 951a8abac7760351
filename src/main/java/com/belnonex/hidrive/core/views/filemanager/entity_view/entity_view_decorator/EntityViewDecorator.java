/*
 * Contract for a hook that is given a context, an ItemsView and the entity view display params,
 * and may adjust that view.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.entity_view_decorator;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

public interface EntityViewDecorator {

    void decorate(Context context, ItemsView itemsView, EntityViewDisplayParams displayParams);
}
