/*
 * Implements ChequeScanner without any recognition: each method runs the Cheque license check and
 * returns null, so callers always see no cheque found.
 */
package io.gallero.sdk.chequescanner

import android.graphics.Bitmap
import io.gallero.chequescanner.model.Result
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

internal class StubChequeScanner(private var sapManager: SapManager) : ChequeScanner {

    override fun recognizeCheque(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        // The check's Boolean result is not used; null is returned whether the license is valid or
        // not.
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }

    override fun recognizeChequeBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }

    override fun recognizeChequeJPEG(image: ByteArray, width: Int, height: Int, orientation: Int): Result? {
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }

    override fun recognizeChequeBitmap(image: Bitmap, orientation: Int): Result? {
        sapManager.checkLicenseStatus(SdkFeature.Cheque)
        return null
    }
}
