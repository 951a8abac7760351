/*
 * Wraps a native MRZ recognizer. The constructor hands both file paths to the native side, and
 * each public method forwards its image (NV21, BGR or JPEG bytes, or a Bitmap) and orientation to
 * a matching private external function, returning the MRZRecognitionResult that function builds.
 */
package io.gallero.mrzscanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.mrzscanner.model.MRZRecognitionResult

class MRZRecognizer(tessDataPath: String, cascadeFilePath: String) {

	/**
	 * ctor runs during construction, so the native side gets both paths before any recognition
	 * call can be made on this instance.
	 */
	init {
		ctor(tessDataPath, cascadeFilePath)
	}

	private external fun ctor(tessDataPath: String, cascadeFilePath: String)

	/**
	 * Null arrays are accepted and passed on unchanged; the Kotlin side checks neither nulls nor
	 * that the array size fits width and height.
	 */
	fun recognizeMRZ(nv21: ByteArray?, width: Int, height: Int, orientation: Int): MRZRecognitionResult {
		return recognize(nv21, width, height, orientation)
	}

	private external fun recognize(nv21: ByteArray?, width: Int, height: Int, orientation: Int): MRZRecognitionResult

	fun recognizeMRZBGR(bgr: ByteArray?, width: Int, height: Int, orientation: Int): MRZRecognitionResult {
		return recognizeBGR(bgr, width, height, orientation)
	}

	private external fun recognizeBGR(bgr: ByteArray?, width: Int, height: Int, orientation: Int): MRZRecognitionResult

	fun recognizeMRZJPEG(jpeg: ByteArray?, width: Int, height: Int, orientation: Int): MRZRecognitionResult {
		return recognizeJPEG(jpeg, width, height, orientation)
	}

	private external fun recognizeJPEG(jpeg: ByteArray?, width: Int, height: Int, orientation: Int): MRZRecognitionResult

	/** The area is handed to the native side as left, top, width and height. */
	fun recognizeMRZInAreaJPEG(jpeg: ByteArray?, width: Int, height: Int, orientation: Int,
							   areaRect: Rect, detectMRZ: Boolean): MRZRecognitionResult {
		// Rect.width() is right minus left and height() is bottom minus top, so Rect(10, 20, 110,
		// 70) arrives as left 10, top 20, width 100, height 50.
		return recognizeInAreaJPEG(jpeg, width, height, orientation, areaRect.left, areaRect.top, areaRect.width(),
				areaRect.height(), detectMRZ)
	}

	private external fun recognizeInAreaJPEG(jpeg: ByteArray?, width: Int, height: Int, orientation: Int,
											 areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int,
											 detectMRZ: Boolean): MRZRecognitionResult

	fun recognizeMRZBitmap(bitmap: Bitmap?, orientation: Int): MRZRecognitionResult {
		return recognizeBitmap(bitmap, orientation)
	}

	private external fun recognizeBitmap(bitmap: Bitmap?, orientation: Int): MRZRecognitionResult

	/** The area is handed to the native side as left, top, width and height. */
	fun recognizeInAreaNV21(nv21: ByteArray?, width: Int, height: Int, orientation: Int,
							areaRect: Rect, detectMRZ: Boolean): MRZRecognitionResult {
		// This resolves to the private external overload of the same name because it passes four
		// Ints instead of a Rect, so it is not recursion.
		return recognizeInAreaNV21(nv21, width, height, orientation, areaRect.left, areaRect.top, areaRect.width(),
				areaRect.height(), detectMRZ)
	}

	private external fun recognizeInAreaNV21(nv21: ByteArray?, width: Int, height: Int, orientation: Int,
											 areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int,
											 detectMRZ: Boolean): MRZRecognitionResult
}
