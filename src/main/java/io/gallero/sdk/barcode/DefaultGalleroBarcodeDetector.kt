/*
 * Runs barcode detection through a BarCodeScanner built from two model files, with entry points
 * for NV21, JPEG, RGBA and Bitmap input. Each entry point returns null when scanning is switched
 * off or the Barcode license check fails, otherwise passes the image and the current format filter
 * to the scanner. processResult then turns a successful scanner result into a
 * BarcodeScanningResult, building a preview Bitmap through a lambda only when preview saving is on
 * and a code was found. The format filter, scan flag and preview flag are shared state that the
 * setters change between calls.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import io.gallero.barcodescanner.BarCodeScanner
import io.gallero.barcodescanner.model.BarCodeScannerResult
import io.gallero.barcodescanner.model.BarCodeType
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Construction needs both model paths from the BlobManager and fails with a RuntimeException if
 * either lookup throws IOException, so no instance exists without a scanner.
 */
class DefaultGalleroBarcodeDetector(blobManager: BlobManager) : GalleroBarcodeDetector {

    private val logger: Logger = LoggerProvider.getLogger()
    /**
     * Holds scanner-side types, converted from BarcodeFormat by getCoreFormat, and is passed as-is
     * to every scanner call.
     */
    private val barcodeFormatsFilter = ArrayList<BarCodeType>()
    /**
     * When false, every detect method returns null before the license check.
     */
    private val barcodeScanEnabled = AtomicBoolean(true)
    /**
     * When true, a successful detection with at least one barcode also carries a preview Bitmap.
     */
    private var saveCameraPreviewFrame = AtomicBoolean(false)
    private var scanner: BarCodeScanner

    private val sapManager: SapManager = SapSingleton.getInstance()

    init {
        val detectionBlobPath = try {
            blobManager.getBarcodeDetectionModelFile().path
        } catch (err: IOException) {
            // The IOException is not kept as the cause, so only this message reaches the caller.
            throw RuntimeException("Barcode scanner model blob is not available.")
        }
        val binarizationBlobPath = try {
            blobManager.getBarcodeBinarizationModelFile().path
        } catch (err: IOException) {
            throw RuntimeException("Barcode scanner model blob is not available.")
        }
        // Argument order matters: detection model path first, then binarization model path.
        scanner = BarCodeScanner(detectionBlobPath, binarizationBlobPath)

        // use the common barcode formats by default
        barcodeFormatsFilter.addAll(BarcodeFormat.COMMON_CODES.map { getCoreFormat(it) })
    }

    /**
     * Enabling this option will cause the [GalleroBarcodeDetector] to store camera preview image data
     * within the delivered BarcodeScanningResult.
     */
    override fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
        this.saveCameraPreviewFrame.set(saveCameraPreviewFrame)
    }

    /**
     * Enables/disables barcode scanning
     */
    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) {
        this.barcodeScanEnabled.set(barcodeScanEnabled)
    }

    /**
     * Limits detection to the given barcode formats.
     */
    @Synchronized
    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        // Replaces rather than extends the filter; an empty list leaves an empty filter, and any
        // format that getCoreFormat does not list becomes BarCodeType.UNKNOWN.
        barcodeFormatsFilter.clear()
        barcodeFormatsFilter.addAll(barcodeFormats.map { getCoreFormat(it) })
    }

    /**
     * Enables or disables the scanner's high sensitivity mode.
     */
    override fun setupHighSensitivityMode(highSensitivityModeEnabled: Boolean) {
        // Forwarded straight to the scanner; no state is kept here.
        scanner.setHighSensitivityMode(highSensitivityModeEnabled)
    }

    /**
     * Synchronized on this instance, the same lock as setBarcodeFormatsFilter, so the filter
     * cannot be replaced while this call runs.
     */
    @Synchronized
    override fun decodeWithState(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? =
        detectFromNv21(nv21, width, height, frameOrientation)

    /**
     * Same as the other decodeWithState, but detection is limited to finderRect.
     */
    @Synchronized
    override fun decodeWithState(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect
    ): BarcodeScanningResult? =
        detectFromNv21(nv21, width, height, frameOrientation, finderRect)

    /**
     * [frameOrientation] in degrees given the device's orientation.
     */
    override fun detectFromNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? = detectFromNv21(nv21, width, height, frameOrientation, null as Rect?)

    /**
     * [frameOrientation] in degrees given the device's orientation.
     */
    override fun detectFromNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeScanningResult? {

        // compareAndSet(false, false) is true only when the flag is false and leaves it unchanged,
        // so this acts as a read of the flag.
        if (barcodeScanEnabled.compareAndSet(false, false))
            return null

        // A failed license check returns null, which callers cannot tell apart from finding no
        // barcode; BarcodeDetectorFrameHandler makes its own check to report SdkLicenseError.
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode))
            return null

        val codeScannerResult = if (finderRect != null) {
            // With a finder rect the scanner searches only that area of the frame.
            scanner.detectAndDecodeInArea(
                nv21,
                barcodeFormatsFilter,
                finderRect,
                width,
                height,
                frameOrientation
            )
        } else {
            scanner.detectAndDecode(nv21, barcodeFormatsFilter, width, height, frameOrientation)
        }

        // The preview lambda runs only if processResult decides to attach a preview, so a frame
        // without a result costs no Bitmap.
        return processResult(codeScannerResult) {
            createNv21Preview(nv21, width, height, frameOrientation)
        }
    }

    /**
     * [frameOrientation] in degrees given the device's orientation.
     */
    override fun detectFromJpeg(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {

        if (barcodeScanEnabled.compareAndSet(false, false))
            return null

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode))
            return null

        val codeScannerResult =
            scanner.detectAndDecodeJPEG(jpeg, barcodeFormatsFilter, width, height, frameOrientation)

        return processResult(codeScannerResult) {
            // The preview is the JPEG itself decoded at full size.
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        }
    }

    /**
     * [frameOrientation] in degrees given the device's orientation.
     */
    override fun detectFromRgba(
        img: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {

        if (barcodeScanEnabled.compareAndSet(false, false))
            return null

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode))
            return null

        val codeScannerResult =
            scanner.detectAndDecodeRgba(img, barcodeFormatsFilter, width, height, frameOrientation)

        return processResult(codeScannerResult) {
            // copyPixelsFromBuffer reads width*height*4 bytes, so img must be at least that long;
            // for example 640x480 needs 1,228,800 bytes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val imgBuffer = ByteBuffer.wrap(img)
            bitmap.copyPixelsFromBuffer(imgBuffer)
            bitmap
        }
    }

    /**
     * [frameOrientation] in degrees given the device's orientation.
     */
    override fun detectFromBitmap(
        bitmap: Bitmap,
        frameOrientation: Int
    ): BarcodeScanningResult? {

        if (barcodeScanEnabled.compareAndSet(false, false))
            return null

        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode))
            return null

        val codeScannerResult =
            scanner.detectAndDecodeBitmap(bitmap, barcodeFormatsFilter, frameOrientation)

        return processResult(codeScannerResult) {
            createBitmapPreview(bitmap)
        }
    }

    /**
     * Returns null for a null or unsuccessful scanner result; a successful result with no codes
     * gives a BarcodeScanningResult with an empty list and no preview.
     */
    private fun processResult(
        codeScannerResult: BarCodeScannerResult?,
        createPreview: () -> Bitmap
    ): BarcodeScanningResult? {
        // Inside this let, the name scanner refers to the scanner result, not to the scanner
        // field.
        return codeScannerResult?.takeIf { it.success }?.let { scanner ->

            val barcodes: List<BarcodeItem> = scanner.detectedBarCodes.map {
                // A null rawString becomes an empty string; the two null arguments are left unset
                // here, and the type is mapped by getAppFormat.
                BarcodeItem(
                    it.rawString ?: "", it.rawBytes,
                    null,
                    getAppFormat(it.type),
                    it.formattedResult,
                    null,
                    it.image
                )
            }

            // For example, with preview saving on and two codes found, createPreview runs once and
            // both codes share that preview; with preview saving off, createPreview is never
            // called.
            if (saveCameraPreviewFrame.get() && barcodes.isNotEmpty()) {
                BarcodeScanningResult(barcodes, previewFrame = createPreview())
            } else {
                BarcodeScanningResult(barcodes)
            }
        }
    }

    /**
     * A null type and any scanner type outside the sixteen listed here map to
     * BarcodeFormat.UNKNOWN.
     */
    private fun getAppFormat(zxingBarcodeFormat: BarCodeType?): BarcodeFormat =
        when (zxingBarcodeFormat) {
            null -> BarcodeFormat.UNKNOWN
            BarCodeType.AZTEC -> BarcodeFormat.AZTEC
            BarCodeType.CODABAR -> BarcodeFormat.CODABAR
            BarCodeType.CODE_39 -> BarcodeFormat.CODE_39
            BarCodeType.CODE_93 -> BarcodeFormat.CODE_93
            BarCodeType.CODE_128 -> BarcodeFormat.CODE_128
            BarCodeType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
            BarCodeType.EAN_8 -> BarcodeFormat.EAN_8
            BarCodeType.EAN_13 -> BarcodeFormat.EAN_13
            BarCodeType.ITF -> BarcodeFormat.ITF
            BarCodeType.PDF_417 -> BarcodeFormat.PDF_417
            BarCodeType.QR_CODE -> BarcodeFormat.QR_CODE
            BarCodeType.RSS_14 -> BarcodeFormat.RSS_14
            BarCodeType.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
            BarCodeType.UPC_A -> BarcodeFormat.UPC_A
            BarCodeType.UPC_E -> BarcodeFormat.UPC_E
            BarCodeType.MSI_PLESSEY -> BarcodeFormat.MSI_PLESSEY
            else -> BarcodeFormat.UNKNOWN
        }

    /**
     * Mirrors getAppFormat for the same sixteen formats, so these map back and forth unchanged;
     * any other BarcodeFormat, UNKNOWN included, goes to BarCodeType.UNKNOWN.
     */
    private fun getCoreFormat(barcodeFormat: BarcodeFormat): BarCodeType =
        when (barcodeFormat) {
            BarcodeFormat.AZTEC -> BarCodeType.AZTEC
            BarcodeFormat.CODABAR -> BarCodeType.CODABAR
            BarcodeFormat.CODE_39 -> BarCodeType.CODE_39
            BarcodeFormat.CODE_93 -> BarCodeType.CODE_93
            BarcodeFormat.CODE_128 -> BarCodeType.CODE_128
            BarcodeFormat.DATA_MATRIX -> BarCodeType.DATA_MATRIX
            BarcodeFormat.EAN_8 -> BarCodeType.EAN_8
            BarcodeFormat.EAN_13 -> BarCodeType.EAN_13
            BarcodeFormat.ITF -> BarCodeType.ITF
            BarcodeFormat.PDF_417 -> BarCodeType.PDF_417
            BarcodeFormat.QR_CODE -> BarCodeType.QR_CODE
            BarcodeFormat.RSS_14 -> BarCodeType.RSS_14
            BarcodeFormat.RSS_EXPANDED -> BarCodeType.RSS_EXPANDED
            BarcodeFormat.UPC_A -> BarCodeType.UPC_A
            BarcodeFormat.UPC_E -> BarCodeType.UPC_E
            BarcodeFormat.MSI_PLESSEY -> BarCodeType.MSI_PLESSEY
            else -> BarCodeType.UNKNOWN
        }
}
