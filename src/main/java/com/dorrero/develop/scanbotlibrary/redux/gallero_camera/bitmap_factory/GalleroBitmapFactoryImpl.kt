package com.dorrero.develop.scanbotlibrary.redux.gallero_camera.bitmap_factory

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dorrero.develop.scanbotlibrary.util.bitmap.rotate

/**
 * Decodes the picture and turns it by its orientation; null when the bytes are no image.
 */
class GalleroBitmapFactoryImpl : GalleroBitmapFactory {
    override fun create(image: ByteArray, imageOrientation: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size) ?: return null
        return if (imageOrientation % 360 != 0) bitmap.rotate(imageOrientation.toFloat()) else bitmap
    }
}
