// Stands in for com.commonsware.cwac.camera.SimpleCameraHost (CWAC-Camera, served by no Maven
// registry): a host with plain defaults, written from the scanner SDK's callers.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class SimpleCameraHost implements CameraHost {

    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    /** The largest preview size that fits into the view, or the first supported one. */
    @Override
    public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        boolean rotated = displayOrientation == 90 || displayOrientation == 270;
        int targetWidth = rotated ? height : width;
        int targetHeight = rotated ? width : height;
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return parameters.getPreviewSize();
        }
        for (Camera.Size size : sizes) {
            if (size.width <= targetWidth && size.height <= targetHeight
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : (sizes.isEmpty() ? parameters.getPreviewSize() : sizes.get(0));
    }

    /** The largest supported picture size. */
    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best != null ? best : parameters.getPictureSize();
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        return null;
    }

    @Override
    public boolean useFullBleedPreview() {
        return false;
    }

    @Override
    public RecordingHint getRecordingHint() {
        return RecordingHint.ANY;
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return DeviceProfile.getInstance(context);
    }

    /**
     * This empty body means the JPEG is dropped unless a subclass overrides it; CWAC-Camera's
     * SimpleCameraHost writes it to a file in its photo directory.
     */
    @Override
    public void saveImage(PictureTransaction xact, byte[] image, int imageOrientation) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onCameraFail(Exception exception) {
        Log.e("CameraHost", "Camera failed", exception);
    }
}
