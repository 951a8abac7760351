/*
 * Plugs into the CWAC camera library as its host, choosing the preview and picture sizes, the NV21
 * preview format, still-only recording, full-bleed mode and whether sounds play. For either size,
 * a value set through its setter is used as given; otherwise a size is computed from the camera
 * parameters. Captured image bytes from saveImage go to every registered PictureCallback. All
 * access to the callback set locks on the set itself.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import com.commonsware.cwac.camera.CameraHost.RecordingHint
import com.commonsware.cwac.camera.PictureTransaction
import com.commonsware.cwac.camera.SimpleCameraHost
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.snap.Utils

class CameraHost(context: Context) : SimpleCameraHost(context) {

    /**
     * Insertion-ordered, so callbacks fire in the order they were registered, and adding one twice
     * keeps a single entry.
     */
    private val pictureCallbacks: MutableSet<PictureCallback> = LinkedHashSet()
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * A non-null value overrides the computed size in getPictureSize, and setting null brings the
     * computed size back; the preview size below works the same way.
     */
    private var defaultPictureSize: Camera.Size? = null
    private var defaultPreviewSize: Camera.Size? = null

    private var autoFocusSoundEnabled = true
    private var shutterSoundEnabled = true
    var previewMode = CameraPreviewMode.FILL_IN

    override fun adjustPreviewParameters(parameters: Camera.Parameters): Camera.Parameters {
        logger.logMethod()
        super.adjustPreviewParameters(parameters)

        // Set after super so that NV21 wins over anything the base class put in the parameters.
        parameters.previewFormat = ImageFormat.NV21

        return parameters
    }

    override fun getPreviewSize(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters): Camera.Size? {
        logger.logMethod()
        if (defaultPreviewSize != null) {
            return defaultPreviewSize
        }
        return findPreviewSize(displayOrientation, width, height, parameters)
    }

    override fun getShutterCallback(): Camera.ShutterCallback? {
        // Android plays the shutter sound only when a non-null shutter callback is given, so this
        // no-op callback exists just to turn the sound on.
        val shutter = Camera.ShutterCallback { /* Do nothing */ }

        return if (!shutterSoundEnabled) null else shutter
    }

    protected fun findPreviewSize(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters): Camera.Size {
        logger.logMethod()
        val picture = Utils.getLargestPictureSize(parameters)
        // For example, a largest picture of 4000x3000 gives 1.333, so the preview becomes the
        // largest supported 4:3 size. The !! throws if no picture size is found.
        val ratio = picture!!.width.toDouble() / picture.height
        val previewSizes = parameters.supportedPreviewSizes
        return Utils.getLargestSizeWithAspectRatioMatch(previewSizes, ratio)
    }

    override fun getPictureSize(xact: PictureTransaction?, parameters: Camera.Parameters): Camera.Size? {
        logger.logMethod()
        if (defaultPictureSize != null) {
            return defaultPictureSize
        } else {
            return Utils.getLargestPictureSize(parameters)
        }
    }

    override fun useFullBleedPreview(): Boolean {
        // FILL_IN asks the library for a full-bleed preview; FIT_IN does not.
        return when (previewMode) {
            CameraPreviewMode.FIT_IN -> false
            CameraPreviewMode.FILL_IN -> true
        }
    }

    override fun getRecordingHint(): RecordingHint {
        return RecordingHint.STILL_ONLY
    }

    override fun saveImage(xact: PictureTransaction, image: ByteArray, imageOrientation: Int) {
        logger.logMethod()
        // The lock is held during every callback, so a callback must not add or remove callbacks
        // while the loop runs.
        synchronized(pictureCallbacks) {
            for (each in pictureCallbacks) {
                each.onPictureTaken(image, imageOrientation)
            }
        }
    }

    override fun onAutoFocus(success: Boolean, camera: Camera) {
        // When disabled, the result is not passed to the library's autofocus handling.
        if (autoFocusSoundEnabled) {
            super.onAutoFocus(success, camera)
        }
    }

    fun addPictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        synchronized(pictureCallbacks) {
            pictureCallbacks.add(pictureCallback)
        }
    }

    fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        synchronized(pictureCallbacks) {
            pictureCallbacks.remove(pictureCallback)
        }
    }

    fun setDefaultPictureSize(defaultPictureSize: Camera.Size?) {
        this.defaultPictureSize = defaultPictureSize
    }

    fun setDefaultPreviewSize(defaultPreviewSize: Camera.Size?) {
        this.defaultPreviewSize = defaultPreviewSize
    }

    fun setAutoFocusSound(autoFocusSoundEnabled: Boolean) {
        this.autoFocusSoundEnabled = autoFocusSoundEnabled
    }

    fun setShutterSound(shutterSoundEnabled: Boolean) {
        this.shutterSoundEnabled = shutterSoundEnabled
    }
}
