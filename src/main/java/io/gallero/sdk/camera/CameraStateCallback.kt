/*
 * Listener told of resume and of pause, each through its own method.
 */
package io.gallero.sdk.camera

interface CameraStateCallback {

    fun onResume()

    fun onPause()
}
