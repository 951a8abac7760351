package io.gallero.sdk.ocr.intelligence

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.ocr.process.OcrPerformer
import io.gallero.sdk.ocr.process.OcrResult

/**
 * Used when the licence does not cover OCR: runs the licence check only and recognizes nothing.
 */
class StubOcrPerformer(private val sapManager: SapManager?) : OcrPerformer {

    override fun recognize(): OcrResult {
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return OcrResult()
    }
}
