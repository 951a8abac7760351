/*
 * Camera-opened callback. NULL is a shared instance that does nothing.
 */
package io.gallero.sdk.camera

fun interface CameraOpenCallback {

    fun onCameraOpened()

    companion object {
        @JvmField
        val NULL: CameraOpenCallback = CameraOpenCallback { }
    }
}
