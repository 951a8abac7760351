package com.dorrero.develop.scanbotlibrary.redux.gallero_camera.bitmap_factory

import android.graphics.Bitmap

/**
 * Turns the camera's encoded picture into an upright bitmap.
 */
interface GalleroBitmapFactory {
    fun create(image: ByteArray, imageOrientation: Int): Bitmap?
}
