/*
 * Notified when loading of the camera upload jobs has finished.
 */
package com.belnonex.hidrive.cameraupload.listener;

public interface AllCameraUploadJobsLoadedListener {

    void onAllJobsLoaded();
}
