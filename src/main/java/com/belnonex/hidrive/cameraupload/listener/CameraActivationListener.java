/*
 * Tells whether camera upload activation went through or was cancelled.
 */
package com.belnonex.hidrive.cameraupload.listener;

public interface CameraActivationListener {

    void onCameraUploadActivated();

    void onActivationCancelled();
}
