package io.gallero.idcardscanner

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * The native scanner is set up once in init, so both paths are fixed for the lifetime of this
 * object.
 */
class NativeIdCardScanner(idCardModelDirectoryPath: String, tessDataPath: String) {

    init {
        // This runs during construction. Calling an external function whose native library is not
        // loaded throws UnsatisfiedLinkError.
        ctor(idCardModelDirectoryPath, tessDataPath)
    }

    private external fun ctor(modelDirectoryPath: String, tessDataPath: String)

    /**
     * @param bitmap input Bitmap
     * @param shouldRecognize whether only crop (false), or crop & recognize (true)
     * @return recognition result
     */
    fun scanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult {
        return jniScanBitmap(bitmap, shouldRecognize)
    }

    private external fun jniScanBitmap(bitmap: Bitmap, shouldRecognize: Boolean): IdScanResult

    /**
     * @param jpeg the byte array containing jpeg data
     * @param shouldRecognize whether only crop (false), or crop & recognize (true)
     * @return recognition result
     */
    fun scanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult {
        return jniScanJpeg(jpeg, shouldRecognize)
    }

    private external fun jniScanJpeg(jpeg: ByteArray, shouldRecognize: Boolean): IdScanResult

    /**
     * @param nv21 the byte array containing nv21 data
     * @param shouldRecognize whether only crop (false), or crop & recognize (true)
     * @return recognition result
     */
    fun scanNv21(nv21: ByteArray, width: Int, height: Int,
                 orientation: Int = 0, finderRect: Rect? = null, shouldRecognize: Boolean): IdScanResult {
        // orientation defaults to 0 and finderRect to null. shouldRecognize follows these
        // defaulted parameters, so Kotlin callers that skip them must pass it by name.
        return jniScanNv21(nv21, width, height, orientation, finderRect, shouldRecognize)
    }

    private external fun jniScanNv21(nv21: ByteArray, width: Int, height: Int,
                                     orientation: Int, finderRect: Rect?, shouldRecognize: Boolean): IdScanResult
}
