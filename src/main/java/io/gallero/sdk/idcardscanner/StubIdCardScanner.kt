/*
 * Implements IdCardScanner so that each scan method returns null immediately and ignores its
 * inputs, whether bitmap, JPEG bytes or NV21 frame data.
 */
package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

class StubIdCardScanner : IdCardScanner {
    override fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult? = null
    override fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult? = null
    override fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?, shouldRecognize: Boolean): IdScanResult? = null
}
