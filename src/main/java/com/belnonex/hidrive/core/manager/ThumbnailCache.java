/*
 * Shared in-memory cache of thumbnail bitmaps, sized to a quarter of the app's memory class and
 * measured in bytes.
 */
package com.belnonex.hidrive.core.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class ThumbnailCache extends LruCache<Object, Bitmap>{

	private static ThumbnailCache instance;
	private static final double MEMORY_FOR_CACHE_PERMITTED_PERCENTS = 0.25;

	public ThumbnailCache(int maxSize) {
		super(maxSize);
	}

	public static ThumbnailCache getInstance(Context context) {
		if (instance == null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClassInMB = am.getMemoryClass();
			// A 192 MB memory class gives 48 MB, a limit of 50331648 bytes, which fits because
			// sizeOf counts bytes.
			int cacheSizeInMB = (int) (memoryClassInMB * MEMORY_FOR_CACHE_PERMITTED_PERCENTS);
			instance = new ThumbnailCache(cacheSizeInMB * 1024 * 1024);
		}
		return instance;
	}

	@Override
	protected int sizeOf(Object key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	protected Bitmap create(Object key) {
		// Returning null means a miss is never filled automatically; callers put bitmaps in
		// themselves.
		return null;
	}
}
