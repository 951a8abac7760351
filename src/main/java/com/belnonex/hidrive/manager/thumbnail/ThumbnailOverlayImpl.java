/*
 * Draws a drawable resource over a thumbnail, but only when the file path passes the predicate;
 * any other path gets its input bitmap back unchanged. The drawable is rasterized at the
 * thumbnail's own width and height. BitmapOverlayUtil then combines the two bitmaps.
 */
package com.belnonex.hidrive.manager.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.utils.bitmap.BitmapOverlayUtil;

public class ThumbnailOverlayImpl implements ThumbnailOverlay {

    private int overlayResId;
    private Predicate<String> isRequiredFileFormatPredicate;

    public ThumbnailOverlayImpl(@DrawableRes int overlayResId, Predicate<String> isRequiredFileFormatPredicate) {
        this.overlayResId = overlayResId;
        this.isRequiredFileFormatPredicate = isRequiredFileFormatPredicate;
    }

    @Override
    public Bitmap overlay(String filePath, Bitmap bitmap) {
        // The predicate is checked per call. A path that fails it returns the very same bitmap
        // instance, and no drawable is loaded.
        if (isRequiredFileFormatPredicate.satisfied(filePath)) {
            Bitmap overlayBitmap = getBitmapFromVectorDrawable(overlayResId, bitmap.getWidth(), bitmap.getHeight());
            return BitmapOverlayUtil.overlay(bitmap, overlayBitmap);
        }
        return bitmap;
    }

    private Bitmap getBitmapFromVectorDrawable(@DrawableRes int drawableId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(AppContextWrapper.create().getContext(), drawableId);
        if (drawable != null) {
            // Drawables start with empty bounds, so they must be set before draw. With these
            // bounds the drawable is scaled to fill the whole target bitmap.
            drawable.setBounds(0, 0, width, height);
            // ARGB_8888 keeps an alpha channel, so areas the drawable leaves uncovered stay
            // transparent when overlaid.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            return bitmap;
        }
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888);
    }
}
