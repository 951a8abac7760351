/*
 * Text orientation scanner that never recognizes text. Both methods return
 * TEXT_ORIENTATION_NOTRECOGNIZED, first running an OCR license check when a SapManager was given.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.textorientation.model.TextOrientation

class StubTextOrientationScanner(private val sapManager: SapManager?) : TextOrientationScanner {

    /**
     * With no SapManager, the safe calls skip the license check entirely.
     */
    constructor() : this(null)

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }
}
