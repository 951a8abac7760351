/*
 * Decodes drawable resources into bitmaps keyed by resource id, through a shared instance built on
 * the application's Resources. Lookups go through the inherited get, and createValueForKey
 * supplies the bitmap for an id.
 */
package com.belnonex.hidrive.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.utils.WeakReferenceStorage;

public class FrequentlyUsedBitmapResources extends WeakReferenceStorage<Integer, Bitmap> {
    private static FrequentlyUsedBitmapResources instance;
    private Resources resources;

    public FrequentlyUsedBitmapResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * Built lazily from the application context's Resources on the first call, then returned on
     * every later call.
     */
    public static FrequentlyUsedBitmapResources getInstance() {
        if (instance == null)
            instance = new FrequentlyUsedBitmapResources(HiDriveApp.getContext().getResources());
        return instance;
    }

    @Nullable
    @Override
    protected Bitmap createValueForKey(Integer key) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded as a
        // bitmap, so callers must allow a null result.
        return BitmapFactory.decodeResource(resources, key);
    }

    /**
     * The video placeholder is looked up under its drawable id, like any other key.
     */
    public static Bitmap getCamerauploadVideoPlaceholderBitmap() {
        return getInstance().get(R.drawable.gallery_video_thumbnail);
    }
}
