/*
 * Wraps native recognition functions behind Kotlin methods. Each method takes one image encoding
 * (NV21, BGR, RGBA, JPEG or Bitmap), a list of barcode types and an orientation. Every public
 * recognition method first turns the requested BarCodeType list into an IntArray of native codes.
 * It then passes everything to the matching external function and returns that function's
 * BarCodeScannerResult unchanged. The init block hands both model paths to the native side during
 * construction, so this happens before any recognition method can run on the instance.
 * High-sensitivity mode is a separate native switch, set through setHighSensitivityMode.
 */
package io.gallero.barcodescanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.barcodescanner.model.BarCodeScannerResult
import io.gallero.barcodescanner.model.BarCodeType

class BarCodeScanner(detectionModelPath: String, binarizationModelPath: String) {
    init {
        ctor(detectionModelPath, binarizationModelPath)
    }

    fun detectAndDecode(nv21: ByteArray, barcodeTypes: List<BarCodeType>, width: Int, height: Int, orientation: Int): BarCodeScannerResult {
        return recognize(nv21, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    /**
     * Only the rectangle's left, top, width and height are passed on, so Rect(10, 20, 110, 220)
     * reaches the native call as 10, 20, 100, 200.
     */
    fun detectAndDecodeInArea(nv21: ByteArray, barcodeTypes: List<BarCodeType>, areaRect: Rect, width: Int, height: Int, orientation: Int): BarCodeScannerResult {
        return recognizeInArea(nv21, barcodesListToIntegerArray(barcodeTypes), width, height, areaRect.left, areaRect.top,
                areaRect.width(), areaRect.height(), orientation)
    }

    fun detectAndDecodeBGR(bgr: ByteArray, barcodeTypes: List<BarCodeType>, width: Int, height: Int, orientation: Int): BarCodeScannerResult {
        return recognizeBGR(bgr, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    fun detectAndDecodeRgba(img: ByteArray, barcodeTypes: List<BarCodeType>, width: Int, height: Int, orientation: Int): BarCodeScannerResult {
        return recognizeRGBA(img, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    fun detectAndDecodeJPEG(jpeg: ByteArray, barcodeTypes: List<BarCodeType>, width: Int, height: Int, orientation: Int): BarCodeScannerResult {
        return recognizeJPEG(jpeg, barcodesListToIntegerArray(barcodeTypes), width, height, orientation)
    }

    /**
     * Unlike the byte-array variants, this one passes no width or height and hands the Bitmap
     * itself to the native side.
     */
    fun detectAndDecodeBitmap(bitmap: Bitmap, barcodeTypes: List<BarCodeType>, orientation: Int): BarCodeScannerResult {
        return recognizeBitmap(bitmap, barcodesListToIntegerArray(barcodeTypes), orientation)
    }

    fun setHighSensitivityMode(enableHighSensitivityMode: Boolean) {
        turnOnHighSensitivityMode(enableHighSensitivityMode)
    }

    /**
     * These codes must stay in step with typeFromInt in BarCodeItem, which maps them back. Values
     * 9 and 16 are never produced, and any type without a branch here, such as UNKNOWN, becomes
     * 18.
     */
    private fun barCodeTypeToNativeValue(type: BarCodeType): Int {
        return when (type) {
            BarCodeType.AZTEC -> 0
            BarCodeType.CODABAR -> 1
            BarCodeType.CODE_39 -> 2
            BarCodeType.CODE_93 -> 3
            BarCodeType.CODE_128 -> 4
            BarCodeType.DATA_MATRIX -> 5
            BarCodeType.EAN_8 -> 6
            BarCodeType.EAN_13 -> 7
            BarCodeType.ITF -> 8
            BarCodeType.PDF_417 -> 10
            BarCodeType.QR_CODE -> 11
            BarCodeType.RSS_14 -> 12
            BarCodeType.RSS_EXPANDED -> 13
            BarCodeType.UPC_A -> 14
            BarCodeType.UPC_E -> 15
            BarCodeType.MSI_PLESSEY -> 17
            else -> 18 //unknown
        }
    }

    /**
     * Keeps the caller's order and any duplicates, and an empty list gives an empty array; for
     * example [QR_CODE, EAN_13] becomes [11, 7].
     */
    private fun barcodesListToIntegerArray(barcodeTypes: List<BarCodeType>): IntArray {
        val barCodeTypes = IntArray(barcodeTypes.size)

        for ((index, type) in barcodeTypes.withIndex()) {
            barCodeTypes[index] = barCodeTypeToNativeValue(type)
        }

        return barCodeTypes;
    }

    /**
     * Receives detectionModelPath under the parameter name mlModelResFolder.
     */
    private external fun ctor(mlModelResFolder: String, binarizationModelPath: String)

    private external fun recognize(nv21: ByteArray, requiredBarcodeSymbologies: IntArray, width: Int, height: Int, orientation: Int): BarCodeScannerResult

    private external fun recognizeInArea(nv21: ByteArray, requiredBarcodeSymbologies: IntArray, width: Int, height: Int, rectLeft: Int, rectTop: Int, rectWidth: Int, rectHeight: Int, orientation: Int): BarCodeScannerResult

    private external fun recognizeBGR(bgr: ByteArray, requiredBarcodeSymbologies: IntArray, width: Int, height: Int, orientation: Int): BarCodeScannerResult

    private external fun recognizeRGBA(img: ByteArray, requiredBarcodeSymbologies: IntArray, width: Int, height: Int, orientation: Int): BarCodeScannerResult

    private external fun recognizeJPEG(jpeg: ByteArray, requiredBarcodeSymbologies: IntArray, width: Int, height: Int, orientation: Int): BarCodeScannerResult

    private external fun recognizeBitmap(image: Bitmap, requiredBarcodeSymbologies: IntArray, orientation: Int): BarCodeScannerResult

    private external fun turnOnHighSensitivityMode(enableHighSensitivityMode: Boolean)
}
