/*
 * Delivers captured image bytes with their orientation; NULL is a no-op for places that need a
 * callback.
 */
package io.gallero.sdk.camera

interface PictureCallback {

    fun onPictureTaken(image: ByteArray, imageOrientation: Int)

    companion object {

        @JvmField
        val NULL: PictureCallback = object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                // Do nothing
            }
        }
    }
}
