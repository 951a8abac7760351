/*
 * Declares how callers hand frames or images to the barcode decoder and tune it. Frames come as
 * NV21, JPEG or RGBA byte arrays with their width, height and orientation, or as a bitmap. Only
 * the NV21 forms also accept a finder rectangle, which may be null in detectFromNv21 but not in
 * decodeWithState. The other four methods return nothing and switch settings: scanning on or off,
 * keeping the preview frame, a format filter and high sensitivity mode.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

/**
 * Finds and decodes barcodes in camera frames and images; null means none was found.
 */
interface GalleroBarcodeDetector {

    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect): BarcodeScanningResult?

    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult?

    fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    fun detectFromBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanningResult?

    fun enableBarcodeScan(barcodeScanEnabled: Boolean)

    fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean)

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)

    fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean)
}
