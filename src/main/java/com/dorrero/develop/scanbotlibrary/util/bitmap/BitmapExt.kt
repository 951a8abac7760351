/*
 * Returns a new bitmap rotated by the given degrees; 90 or 270 swaps width and height.
 */
package com.dorrero.develop.scanbotlibrary.util.bitmap

import android.graphics.Bitmap
import android.graphics.Matrix

fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(
            this, 0, 0,
            this.width, this.height, matrix, true
    )
}
