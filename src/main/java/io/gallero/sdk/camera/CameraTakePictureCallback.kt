/*
 * Listener told when taking a picture is requested or cancelled.
 */
package io.gallero.sdk.camera

interface CameraTakePictureCallback {

    fun onTakePictureRequested()

    fun onTakePictureCancelled()
}
