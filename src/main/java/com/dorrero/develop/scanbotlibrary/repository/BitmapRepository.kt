/*
 * Defines how bitmaps are stored under integer ids, including bulk delete and release.
 */
package com.dorrero.develop.scanbotlibrary.repository

import android.graphics.Bitmap

interface BitmapRepository {
    fun create(bitmap: Bitmap): Int
    fun read(id: Int): Bitmap?
    fun delete(id: Int)
    fun deleteAll()
    fun release()
}
