/*
 * Exposes native cheque recognition through a Kotlin class. Construction passes the model path to
 * the native ctor, and each public recognizeCheque method forwards its arguments unchanged to a
 * private external function returning Result.
 */
package io.gallero.chequescanner

import android.graphics.Bitmap

import io.gallero.chequescanner.model.Result

/**
 * Interface to native Gallero Cheque Scanner
 */
class ChequeRecognizer(
        modelFilePath: String
) {

    /**
     * Takes NV21 bytes plus width, height and orientation; the Result return type is inferred from
     * the native call.
     */
    fun recognizeCheque(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ) = recognize(nv21, width, height, orientation)

    fun recognizeChequeBGR(
            bgr: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ) = recognizeBGR(bgr, width, height, orientation)

    fun recognizeChequeJPEG(
            bgr: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ) = recognizeJPEG(bgr, width, height, orientation)

    /**
     * A Bitmap carries its own size, so only orientation travels with it.
     */
    fun recognizeChequeBitmap(
            image: Bitmap,
            orientation: Int
    ) = recognizeBitmap(image, orientation)

    private external fun ctor(
            modelFilePath: String
    )

    private external fun recognize(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ): Result

    private external fun recognizeBGR(
            bgr: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ): Result

    private external fun recognizeJPEG(
            bgr: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ): Result

    private external fun recognizeBitmap(
            image: Bitmap,
            orientation: Int
    ): Result

    init {
        // Runs during construction, so the native side receives the model path before any
        // recognize call.
        ctor(modelFilePath)
    }
}
