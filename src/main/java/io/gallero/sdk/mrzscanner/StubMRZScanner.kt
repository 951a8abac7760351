/*
 * Implements MRZScanner without recognizing anything. Each of the six methods runs the
 * MRZRecognition license check when a SapManager is given, ignores the answer, and returns null.
 */
package io.gallero.sdk.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

/**
 * With a null sapManager, every call is a plain null return with no license check.
 */
class StubMRZScanner(private val sapManager: SapManager?) : MRZScanner {
    override fun recognizeMRZ(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        // Returning null makes MRZScannerFrameHandler also make its full-frame fallback call. It
        // then returns true without notifying handlers, once its own license check has passed.
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZBGR(
        bgr: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZJPEG(
        image: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZJPEGWithFinderOverlay(
        image: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZBitmap(
        bitmap: Bitmap?,
        orientation: Int
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }

    override fun recognizeMRZWithFinderOverlay(
        nv21: ByteArray?,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.MRZRecognition)
        return null
    }
}
