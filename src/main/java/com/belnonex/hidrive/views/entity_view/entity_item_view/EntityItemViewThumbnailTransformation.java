/*
 * Picasso transformation that crops a loaded bitmap to a square and recycles the source when a new
 * bitmap was created.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.belnonex.hidrive.core.utils.BitmapUtils;

class EntityItemViewThumbnailTransformation implements Transformation {

    /**
     * Picasso folds this key into its cache keys, so it must stay constant.
     */
    private static final String ITEM_TRANSFORMATION_KEY = "square()";

    @Override
    public Bitmap transform(Bitmap source) {
        final Bitmap result = new BitmapUtils().getSquareBitmap(source);

        // Recycles the source only when a different bitmap is returned, because the returned one
        // must stay usable.
        if (result != null && !result.equals(source)) {
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        return ITEM_TRANSFORMATION_KEY;
    }

}
