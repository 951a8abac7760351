/*
 * Writes a Bitmap to a file after deleting any existing file and creating missing parent
 * directories. An IOException is only printed, so callers get no signal that the write failed.
 */
package com.belnonex.hidrive.core.utils.thumbnails

import android.graphics.Bitmap

import com.belnonex.hidrive.core.utils.kotlin.extension.deleteIfExists
import com.belnonex.hidrive.core.utils.kotlin.extension.makeParentDirsIfNotExists

import java.io.File
import java.io.IOException

class ThumbnailEncoderImpl : ThumbnailEncoder {

    override fun encode(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int) {
        try {
            // Because the old file is removed first, a failure later in this block can leave no
            // file at the path at all.
            file.deleteIfExists()
            file.makeParentDirsIfNotExists()
            file.outputStream().buffered().use {
                // The Boolean result of compress is not checked, so a file can be left behind even
                // when compression reports failure.
                bitmap.compress(format, quality, it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
