package io.gallero.sdk.camera

/**
 * FIT_IN shows the whole preview inside the view, FILL_IN fills the view and crops the preview.
 */
enum class CameraPreviewMode {
    FIT_IN,
    FILL_IN
}
