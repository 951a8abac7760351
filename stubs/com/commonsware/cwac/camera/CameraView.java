// Stands in for com.commonsware.cwac.camera.CameraView (CWAC-Camera, served by no Maven
// registry): a view group showing the preview of the back camera (android.hardware.Camera) on a
// SurfaceView, written from the scanner SDK's callers.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;

public class CameraView extends ViewGroup implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private static final String TAG = "CameraView";
    private static final int NO_LOCK = -1;

    private final SurfaceView surfaceView;
    private CameraHost host;
    private Camera camera;
    private int cameraId = -1;
    private Camera.Size previewSize;
    private boolean surfaceReady;
    private boolean inPreview;
    private int displayOrientation;
    private int outputOrientation;
    private int lockedOrientation = NO_LOCK;

    public CameraView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    public CameraHost getCameraHost() {
        return host;
    }

    public void setCameraHost(CameraHost host) {
        this.host = host;
    }

    /** Opens the back camera (or the first one) and starts the preview once the surface exists. */
    public void onResume() {
        if (camera != null) {
            return;
        }
        try {
            cameraId = findCamera();
            if (cameraId < 0) {
                throw new IllegalStateException("No camera on this device");
            }
            camera = Camera.open(cameraId);
            onCameraOpen(camera);
            if (surfaceReady) {
                initPreview(getWidth(), getHeight());
            }
        } catch (RuntimeException e) {
            camera = null;
            host.onCameraFail(e);
        }
    }

    public void onPause() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Called once the camera is open, before the preview starts. */
    protected void onCameraOpen(Camera camera) throws RuntimeException {
    }

    private static int findCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    public Camera.Parameters getCameraParameters() {
        return camera == null ? null : camera.getParameters();
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        setCameraParametersSync(parameters);
    }

    public void setCameraParametersSync(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            camera.setParameters(parameters);
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void startPreview() {
        startPreviewSync();
    }

    public void startPreviewSync() {
        if (camera != null && surfaceReady && !inPreview) {
            camera.startPreview();
            inPreview = true;
        }
    }

    public void stopPreview() {
        if (camera != null && inPreview) {
            camera.stopPreview();
        }
        inPreview = false;
    }

    /**
     * Takes a picture with the picture size and flash mode of the transaction's host and hands the
     * JPEG to the host's saveImage.
     */
    public void takePicture(final PictureTransaction xact) {
        if (camera == null || !inPreview) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size pictureSize = xact.getHost().getPictureSize(xact, parameters);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (xact.getFlashMode() != null) {
            parameters.setFlashMode(xact.getFlashMode());
        }
        parameters.setRotation(outputOrientation);
        camera.setParameters(parameters);
        inPreview = false;
        camera.takePicture(xact.getHost().getShutterCallback(), null, (data, cam) -> {
            // Only the JPEG bytes reach the host here, because the transaction's needBitmap flag
            // is never read in this stub; CWAC-Camera also decodes a Bitmap when that flag is set
            // and passes it to the host's Bitmap saveImage.
            if (xact.needsByteArray()) {
                xact.getHost().saveImage(xact, data, outputOrientation);
            }
            if (!xact.isSingleShotMode() && camera != null) {
                startPreviewSync();
            }
        });
    }

    public void autoFocus() {
        if (camera != null && inPreview) {
            camera.autoFocus(this);
        }
    }

    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    public boolean isAutoFocusAvailable() {
        return inPreview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (host != null) {
            host.onAutoFocus(success, camera);
        }
    }

    public void setFlashMode(String flashMode) {
        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.setFlashMode(flashMode);
            setCameraParametersSync(parameters);
        }
    }

    public void lockToPortrait(boolean lockPicture) {
        lockedOrientation = 0;
        updateOrientation();
    }

    public void lockToLandscape(boolean lockPicture) {
        lockedOrientation = 90;
        updateOrientation();
    }

    public void unlockOrientation() {
        lockedOrientation = NO_LOCK;
        updateOrientation();
    }

    public void setPreviewCallbackSync(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void addPreviewCallbackBuffer(byte[] buffer) {
        addPreviewCallbackBufferSync(buffer);
    }

    public void addPreviewCallbackBufferSync(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /** Display and picture orientation from the screen rotation (or the lock) and the sensor. */
    private void updateOrientation() {
        if (cameraId < 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = lockedOrientation;
        if (degrees == NO_LOCK) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
            degrees = rotation * 90;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
            outputOrientation = (info.orientation + degrees) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
            outputOrientation = displayOrientation;
        }
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    private void initPreview(int width, int height) {
        if (camera == null || host == null) {
            return;
        }
        updateOrientation();
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = host.getPreviewSize(displayOrientation, width, height, parameters);
        if (size != null) {
            previewSize = size;
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters = host.adjustPreviewParameters(parameters);
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            host.onCameraFail(e);
            return;
        }
        requestLayout();
        startPreviewSync();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        initPreview(getWidth(), getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * The preview keeps its aspect ratio: it covers the view (full bleed, cropped at the edges)
     * or fits into it, as the host says.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int previewWidth = width;
        int previewHeight = height;
        if (previewSize != null) {
            boolean rotated = displayOrientation == 90 || displayOrientation == 270;
            previewWidth = rotated ? previewSize.height : previewSize.width;
            previewHeight = rotated ? previewSize.width : previewSize.height;
        }
        boolean fill = host != null && host.useFullBleedPreview();
        int childWidth = width;
        int childHeight = height;
        if (previewWidth > 0 && previewHeight > 0) {
            boolean widthBound = width * previewHeight > height * previewWidth;
            if (widthBound == fill) {
                childHeight = previewHeight * width / previewWidth;
            } else {
                childWidth = previewWidth * height / previewHeight;
            }
        }
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        surfaceView.layout(left, top, left + childWidth, top + childHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (camera != null) {
            Log.d(TAG, "Detached with an open camera: releasing it");
            onPause();
        }
    }
}
