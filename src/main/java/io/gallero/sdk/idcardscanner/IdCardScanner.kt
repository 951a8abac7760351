package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Finds ID cards in images and, if asked, reads them; null when none was found.
 */
interface IdCardScanner {

    fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult?

    fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult?

    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?, shouldRecognize: Boolean): IdScanResult?
}
