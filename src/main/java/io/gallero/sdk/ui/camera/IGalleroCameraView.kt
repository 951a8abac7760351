/*
 * Camera controls that frame handlers and snapping controllers call: taking pictures, flash, focus
 * modes, preview mode and orientation locks. Picture, camera-state, take-picture and frame
 * listeners come in add and remove pairs, so a listener can be detached with the matching remove.
 */
package io.gallero.sdk.ui.camera

import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.PictureCallback

/**
 * The camera view the frame handlers and auto-snapping controllers attach to.
 */
interface IGalleroCameraView {

    fun takePicture(acquireFocus: Boolean)

    fun useFlash(useFlash: Boolean)

    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean)

    fun autoFocus()

    fun continuousFocus()

    fun addPictureCallback(pictureCallback: PictureCallback)

    fun removePictureCallback(pictureCallback: PictureCallback)

    fun addCameraStateCallback(cameraStateCallback: CameraStateCallback)

    fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback)

    fun addTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback)

    fun removeTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback)

    /**
     * Set rather than added, with no remove counterpart in this interface.
     */
    fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback)

    fun setPreviewMode(mode: CameraPreviewMode)

    fun lockToPortrait(lockPicture: Boolean)

    fun lockToLandscape(lockPicture: Boolean)

    /**
     * The counterpart of lockToPortrait and lockToLandscape above.
     */
    fun unlockOrientation()

    fun addFrameHandler(frameHandler: FrameHandler)

    fun removeFrameHandler(frameHandler: FrameHandler)
}
