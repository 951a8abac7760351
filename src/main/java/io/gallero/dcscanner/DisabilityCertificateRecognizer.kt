package io.gallero.dcscanner

import android.graphics.Bitmap

import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo

/**
 * Interface to native Gallero Disability Certificate Scanner
 */
class DisabilityCertificateRecognizer(
        tessDataPath: String,
        dcModelsFolderPath: String
) {

    /**
     * @param nv21: array of bytes representing image information
     * @param width: Width of the image to be recognised
     * @param height: Height of the image to be recognised
     * @param orientation: Orientation of the input image
     * @return [DisabilityCertificateRecognizerResultInfo]
     */
    fun recognizeDC(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ) = recognize(nv21, width, height, orientation)

    /**
     * @param bgr: array of bytes representing image information
     * @param width: Width of the image to be recognised
     * @param height: Height of the image to be recognised
     * @param orientation: Orientation of the input image
     * @return [DisabilityCertificateRecognizerResultInfo]
     */
    fun recognizeDCBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ) = recognizeBGR(bgr, width, height, orientation)

    /**
     * @param bgr: array of bytes representing the image
     * @param width: Width of the image to be recognised
     * @param height: Height of the image to be recognised
     * @param orientation: Orientation of the input image
     * @return [DisabilityCertificateRecognizerResultInfo]
     */
    fun recognizeDCJPEG(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    )= recognizeJPEG(bgr, width, height, orientation, false)

    /**
     * @param image: Bitmap of the image to be recognised
     * @param orientation: Orientation of the input image
     * @return [DisabilityCertificateRecognizerResultInfo]
     */
    fun recognizeDCBitmap(
        image: Bitmap,
        orientation: Int
    ) = recognizeBitmap(image, orientation, false)

    /**
     * Same as [recognizeDCJPEG], but also extracts the document image
     * @param bgr: array of bytes representing the image
     * @param width: Width of the image to be recognised
     * @param height: Height of the image to be recognised
     * @param orientation: Orientation of the input image
     * @return [DisabilityCertificateRecognizerResultInfo]
     */
    fun detectAndRecognizeDCJPEG(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    )= recognizeJPEG(bgr, width, height, orientation, true)

    /**
     * Same as [recognizeDCBitmap], but also extracts the document image
     * @param image: image representing bitmap for the Disability Certificate
     * @param orientation: Orientation of the input image
     * @return [DisabilityCertificateRecognizerResultInfo]
     */
    fun detectAndRecognizeDCBitmap(
        image: Bitmap,
        orientation: Int
    ) = recognizeBitmap(image, orientation, true)

    private external fun ctor(
        tessDataPath: String,
        dcModelsFolderPath: String
    )

    /**
     * The native side builds and returns the result object. No checks of width, height or
     * orientation are made in Kotlin.
     */
    private external fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo

    private external fun recognizeBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): DisabilityCertificateRecognizerResultInfo

    /**
     * recognizeDCJPEG passes false and detectAndRecognizeDCJPEG passes true. Only the JPEG and
     * Bitmap paths take this flag, so the NV21 and BGR entry points cannot request document image
     * extraction.
     */
    private external fun recognizeJPEG(
        bgr: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        extractDocumentImage: Boolean
    ): DisabilityCertificateRecognizerResultInfo

    /**
     * recognizeDCBitmap passes false and detectAndRecognizeDCBitmap passes true.
     */
    private external fun recognizeBitmap(
        image: Bitmap,
        orientation: Int,
        extractDocumentImage: Boolean
    ): DisabilityCertificateRecognizerResultInfo

    init {
        // init calls this before any recognize call can run, so construction fails with
        // UnsatisfiedLinkError unless the native library is already loaded. Neither path is kept
        // as a Kotlin property.
        ctor(tessDataPath, dcModelsFolderPath)
    }
}
