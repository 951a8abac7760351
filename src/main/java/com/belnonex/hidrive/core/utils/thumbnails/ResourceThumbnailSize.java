/*
 * Gives a thumbnail's width and height in pixels by looking up dimension resource ids each time
 * they are requested. The lookup goes through the application context, so the pixel values track
 * the current resources and are never cached in the object.
 */
package com.belnonex.hidrive.core.utils.thumbnails;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.DimenRes;

public class ResourceThumbnailSize implements ThumbnailSize {
    private final Context context;
    @DimenRes
    private final int width;
    @DimenRes
    private final int height;

    /**
     * The parameters come as height then width, which is the reverse of the field order, so
     * callers must pass them in that order.
     */
    public ResourceThumbnailSize(Context context, @DimenRes int height, @DimenRes int width) {
        // Only the application context is kept, so this object never holds a reference to the
        // context it was given, such as an activity.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return context.getResources().getDimensionPixelSize(width);
    }

    @Override
    public int getHeight() {
        return context.getResources().getDimensionPixelSize(height);
    }
}
