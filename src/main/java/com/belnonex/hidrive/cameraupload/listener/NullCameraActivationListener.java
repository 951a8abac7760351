/*
 * Ignores both outcomes, for callers that need no activation notification.
 */
package com.belnonex.hidrive.cameraupload.listener;

public class NullCameraActivationListener implements CameraActivationListener {

    @Override
    public void onCameraUploadActivated() {
    }

    @Override
    public void onActivationCancelled() {
    }
}
