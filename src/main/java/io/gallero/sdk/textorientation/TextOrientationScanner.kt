package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.textorientation.model.TextOrientation

/**
 * Tells how the text of an image is turned.
 */
interface TextOrientationScanner {

    fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation

    fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation
}
