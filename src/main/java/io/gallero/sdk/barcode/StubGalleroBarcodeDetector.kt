/*
 * Implements GalleroBarcodeDetector without decoding anything. Each detect and decode overload
 * first asks sapManager, when one is given, to check the license status of the Barcode feature,
 * then returns null, so callers never get a result. The four setters ignore their arguments and
 * keep no state, so calling them in any order changes nothing.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

class StubGalleroBarcodeDetector(private val sapManager: SapManager?) : GalleroBarcodeDetector {
    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        // The safe call skips the license check when sapManager is null, and the method returns
        // null in both cases.
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    /**
     * finderRect is accepted but never read, so this overload behaves the same as the one without
     * it.
     */
    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    /**
     * None of the setters stores its argument, so later decode calls ignore these flags and
     * filters.
     */
    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) {
        // stub
    }

    override fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
        // stub
    }

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        // stub
    }

    override fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean) {
        // stub
    }
}
