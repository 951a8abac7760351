package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.belnonex.hidrive.core.optional.Optional;

/**
 * The view of one item of a file list. Subclasses inflate their layout and draw the item given to
 * display, which they keep in itemWrapper; the thumbnail arrives later as a bitmap.
 */
public abstract class EntityItemView<Entity> extends FrameLayout implements ItemView<Entity, Bitmap> {

    protected Optional<ItemWrapper<Entity>> itemWrapper = Optional.absent();

    public EntityItemView(Context context) {
        super(context);
    }

    /**
     * The wrapper last displayed, or null before the first display.
     */
    @Override
    public ItemWrapper<Entity> getEntity() {
        return itemWrapper.orNull();
    }
}
