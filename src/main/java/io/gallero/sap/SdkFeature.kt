/*
 * Maps SDK features to integer codes and back, using a lookup table built once from all values.
 * Codes other than NoSdkFeature's Int.MIN_VALUE are distinct powers of two from 0x1 to 0x40000.
 */
package io.gallero.sap

import android.util.SparseArray

enum class SdkFeature(val code: Int) {
    NoSdkFeature(Int.MIN_VALUE),
    PayformDetection(0x1),
    EdgeDetection(0x2),
    EdgeDetectionUI(0x4),
    ImageProcessing(0x8),
    OCR(0x10),
    DataIntelligence(0x20),
    PDFCreation(0x40),
    CloudUpload(0x80),
    CreditCardRecognition(0x100),
    Barcode(0x200),
    W2Detection(0x400),
    Cheque(0x800),
    InvoiceDetection(0x1000),
    MRZRecognition(0x2000),
    DisabilityCertRecognition(0x4000),
    MultipleObjectsDetection(0x8000),
    TextOrientationDetection(0x10000),
    EHICRecognition(0x20000),
    IdCardScanning(0x40000);

    companion object {

        /**
         * Keyed by code, because put overwrites, a repeated code would keep the later feature.
         */
        private val code2Type = SparseArray<SdkFeature>().also {
            for (feature in values()) {
                it.put(feature.code, feature)
            }
        }

        @JvmStatic
        fun getByCode(code: Int): SdkFeature {
            // Only exact codes match, so a combined value such as 0x3 finds nothing and
            // checkNotNull throws IllegalStateException.
            return checkNotNull(code2Type[code]) { "No SdkFeature for code: $code" }
        }
    }
}
