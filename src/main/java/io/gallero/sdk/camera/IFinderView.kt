package io.gallero.sdk.camera

/**
 * A finder overlay that lays itself out over the camera preview.
 */
interface IFinderView {
    fun setCameraParameters(previewWidth: Int, previewHeight: Int, cameraPreviewMode: CameraPreviewMode)
}
