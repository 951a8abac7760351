package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

/**
 * The camera frame a barcode was found in, as an upright bitmap.
 */
internal fun createNv21Preview(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): Bitmap {
    val jpeg = ByteArrayOutputStream()
    YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, jpeg)
    val bytes = jpeg.toByteArray()
    val frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    val degrees = ((frameOrientation % 360) + 360) % 360
    if (degrees == 0) {
        return frame
    }
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    val rotated = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)
    if (rotated !== frame) {
        frame.recycle()
    }
    return rotated
}

/**
 * A copy of the image a barcode was found in, so the caller may recycle its own bitmap.
 */
internal fun createBitmapPreview(bitmap: Bitmap): Bitmap =
    bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
