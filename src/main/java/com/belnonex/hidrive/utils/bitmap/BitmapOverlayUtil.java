package com.belnonex.hidrive.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws one bitmap over another.
 */
public final class BitmapOverlayUtil {

    private BitmapOverlayUtil() {
    }

    /**
     * @return a new bitmap of the size of {@code bitmap} with {@code overlay} drawn over it from the
     * top left corner
     */
    public static Bitmap overlay(Bitmap bitmap, Bitmap overlay) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        canvas.drawBitmap(overlay, 0f, 0f, null);
        return result;
    }
}
