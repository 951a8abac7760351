// Stands in for com.commonsware.cwac.camera.CameraHost (CWAC-Camera, served by no Maven
// registry): what the camera view asks of its host, written from the scanner SDK's callers.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    enum RecordingHint {
        STILL_ONLY,
        VIDEO_ONLY,
        ANY,
        NONE
    }

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters);

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    Camera.ShutterCallback getShutterCallback();

    boolean useFullBleedPreview();

    RecordingHint getRecordingHint();

    DeviceProfile getDeviceProfile();

    /** Receives the JPEG of a taken picture and the orientation it was taken in. */
    void saveImage(PictureTransaction xact, byte[] image, int imageOrientation);

    void onCameraFail(Exception exception);
}
