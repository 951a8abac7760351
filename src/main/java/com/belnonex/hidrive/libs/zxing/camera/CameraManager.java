/*
 * openDriver opens the camera if needed and picks the supported preview size closest to the view's
 * longer side. It sets the torch when the mode is ON, records the size actually in use, attaches
 * the SurfaceTexture, orients the preview and starts it. requestPreviewFrame arms a one-shot
 * callback, which posts one frame to the given handler and then forgets it. Each request therefore
 * yields at most one message. Most public methods synchronize on the instance, and stopPreview and
 * closeDriver undo openDriver.
 */
package com.belnonex.hidrive.libs.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, shows its preview on a SurfaceTexture and hands single preview frames to
 * the decoder. The framing rectangle is the centred square of the view that the scanner reads.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * The frame's side is 62.5% of the view's shorter side. Example: for a 1080×1920 view, the
     * side is 675, left is 202 and top is 622.
     */
    private static final float FRAMING_PART = 0.625f;

    private final Context context;
    private final int viewWidth;
    private final int viewHeight;
    private final FrontLightMode frontLightMode;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Read once into a local, then cleared after posting, so a single request produces a
            // single message.
            Handler handler = previewHandler;
            if (cameraResolution != null && handler != null) {
                // Width and height come from cameraResolution, so it must match the preview size
                // set in openDriver for decode to read the bytes correctly.
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    public CameraManager(Context context, int viewWidth, int viewHeight, FrontLightMode frontLightMode) {
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.frontLightMode = frontLightMode;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceTexture surface) throws IOException {
        Camera theCamera = camera;
        // An already open camera is reused; calling again only reapplies the parameters and the
        // surface.
        if (theCamera == null) {
            // Camera.open() without an id opens the first back-facing camera, and returns null if
            // there is none.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera to open");
            }
            camera = theCamera;
        }
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        // With no supported sizes listed, the camera keeps its default preview size.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        if (frontLightMode == FrontLightMode.ON) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        theCamera.setParameters(parameters);
        // Read back from the camera, since the values stored may differ from those requested; if
        // there is no size, the view size is used.
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        cameraResolution = previewSize != null ? new Point(previewSize.width, previewSize.height) : new Point(viewWidth, viewHeight);
        theCamera.setPreviewTexture(surface);
        changeCameraOrientation();
        startPreview();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Recomputed on the next getFramingRect call.
            framingRect = null;
        }
    }

    /**
     * Null until openDriver has run.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Turns the preview to the display's current rotation.
     */
    public synchronized void changeCameraOrientation() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the orientation of camera 0.
        Camera.getCameraInfo(0, info);
        int degrees;
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // Example: with a sensor orientation of 90, display rotation 0 gives 90 and display
        // rotation 90 gives 0. Adding 360 keeps the value non-negative before the modulo.
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            // The previewing flag makes repeated startPreview and stopPreview calls do nothing.
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Drops a pending frame request, so no frame is posted to the decode loop after the
            // preview stops.
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Called from AmbientLight; does nothing once the camera is closed.
     */
    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * The next preview frame goes to the handler as a message with the given what, the frame's
     * width and height as arguments and its bytes as the object.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // Ignored while the camera is closed or not previewing; no message is then posted, and the
        // caller's loop waits until a new request is made.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // The callback fires for one frame only, so every frame needs its own request.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The square in the middle of the view where the code has to be placed, in view coordinates.
     */
    public synchronized Rect getFramingRect() {
        // Computed on first use and kept until closeDriver clears it.
        if (framingRect == null) {
            int side = (int) (Math.min(viewWidth, viewHeight) * FRAMING_PART);
            int left = (viewWidth - side) / 2;
            int top = (viewHeight - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The luminance of a preview frame; the whole frame is read, since the preview may be turned
     * against the view.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The bytes must be planar YUV with the luminance plane first. The crop is the whole
        // frame, and false means the image is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Each size's longer side is compared with the view's longer side, so orientation does not
        // matter. Example: for a 1080×1920 view the target is 1920; of 1280×720 (off by 640) and
        // 1920×1080 (off by 0), the second is chosen. On a tie, the size listed earlier wins,
        // because the comparison is strict.
        int wanted = Math.max(viewWidth, viewHeight);
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(Math.max(size.width, size.height) - wanted) < Math.abs(Math.max(best.width, best.height) - wanted)) {
                best = size;
            }
        }
        return best;
    }
}
