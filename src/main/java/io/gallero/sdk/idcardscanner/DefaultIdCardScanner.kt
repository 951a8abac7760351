/*
 * Wraps a native ID card scanner and forwards each of the three scan entry points (bitmap, JPEG
 * bytes, NV21 camera frame) to the matching native call. Each native result is converted by
 * mapIdCardScannerResultJniToSdk before it is returned. The native scanner is built once, from two
 * folder paths that the blob manager supplies. Construction fails with a RuntimeException if
 * either folder lookup throws an IOException, so no instance exists without both paths.
 */
package io.gallero.sdk.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.idcardscanner.NativeIdCardScanner
import io.gallero.sdk.blob.BlobManager
import java.io.IOException

class DefaultIdCardScanner(blobManager: BlobManager) : IdCardScanner {
    private val nativeIdCardScanner: NativeIdCardScanner

    /**
     * The models folder is looked up first, so if it throws, the OCR folder is never queried.
     */
    init {
        nativeIdCardScanner = NativeIdCardScanner(
                try {
                    blobManager.getIdCardScannerModelsFolderFile().path
                } catch (e: IOException) {
                    throw RuntimeException("IdCard scanner trained data is not available.")
                },

                try {
                    blobManager.getOcrBlobsDirectory().path
                } catch (e: IOException) {
                    throw RuntimeException("OCR trained data is not available.")
                }
        )
    }

    override fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult? {
        val jniResult = nativeIdCardScanner.scanBitmap(bitmap, shouldRecognize)
        return mapIdCardScannerResultJniToSdk(jniResult)
    }

    override fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult? {
        val jniResult = nativeIdCardScanner.scanJpeg(jpeg, shouldRecognize)
        return mapIdCardScannerResultJniToSdk(jniResult)
    }

    override fun scanNv21(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?,
            shouldRecognize: Boolean
    ): IdScanResult? {
        // The finder rect is passed through unchanged, including when it is null.
        val jniResult = nativeIdCardScanner.scanNv21(nv21, width, height, orientation, finderRect, shouldRecognize)
        return mapIdCardScannerResultJniToSdk(jniResult)
    }
}
