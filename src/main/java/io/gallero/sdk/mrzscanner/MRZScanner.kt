/*
 * Declares the MRZ recognition contract shared by DefaultMRZScanner and StubMRZScanner. Each
 * method takes one image form (NV21, BGR or JPEG bytes, or a Bitmap) plus an orientation and
 * returns a nullable MRZRecognitionResult.
 */
package io.gallero.sdk.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.mrzscanner.model.MRZRecognitionResult

interface MRZScanner {

    /**
     * MRZScannerFrameHandler calls the finder-overlay variant first and falls back to this
     * full-frame NV21 method only when that call yields null.
     */
    fun recognizeMRZ(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult?

    fun recognizeMRZBGR(
        bgr: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult?

    fun recognizeMRZJPEG(
        image: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult?

    fun recognizeMRZBitmap(
        bitmap : Bitmap?,
        orientation: Int
    ): MRZRecognitionResult?

    fun recognizeMRZWithFinderOverlay(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult?

    fun recognizeMRZJPEGWithFinderOverlay(
        image: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult?

}
