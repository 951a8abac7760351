/*
 * Writes a Bitmap to a file with a given compression format and quality.
 */
package com.belnonex.hidrive.core.utils.thumbnails

import android.graphics.Bitmap

import java.io.File

interface ThumbnailEncoder {
    fun encode(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int)
}
