/*
 * A decorator whose decorate call leaves the items view untouched, for use where a decorator is
 * required but none should apply.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.entity_view_decorator;

import android.content.Context;

import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

/**
 * Implementation of {@link EntityViewDecorator} which does nothing.
 */
public class NullEntityViewDecorator implements EntityViewDecorator {
    /**
     * Ignores every argument, so it also has no effect when they are null.
     */
    @Override
    public void decorate(Context context, ItemsView itemsView, EntityViewDisplayParams displayParams) {
    }
}
