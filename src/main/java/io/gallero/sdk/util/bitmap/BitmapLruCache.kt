/*
 * Caches bitmaps by string key, with each entry's size counted in bytes.
 */
package io.gallero.sdk.util.bitmap

import android.app.ActivityManager
import android.graphics.Bitmap
import android.util.LruCache

/**
 * The cap is a quarter of the memory class in bytes, so a 64 MB class gives 16 MB.
 */
class BitmapLruCache(activityManager: ActivityManager) : LruCache<String?, Bitmap>(activityManager.memoryClass * 1024 * 1024 / MEMORY_FRACTION_USED) {
    override fun sizeOf(key: String?, bitmap: Bitmap): Int {
        return bitmap.rowBytes * bitmap.height
    }

    companion object {
        private const val MEMORY_FRACTION_USED = 4
    }

}
