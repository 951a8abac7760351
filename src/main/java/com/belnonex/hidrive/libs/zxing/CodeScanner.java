/*
 * Custom view that shows a camera preview in an inflated TextureView with a viewfinder overlay,
 * and passes decoded codes to a registered OnScannerListener. The host must forward its lifecycle.
 * onResume starts the camera at once if a surface texture exists, or otherwise waits for
 * onSurfaceTextureAvailable. onPause shuts down the decode handler, ambient light monitoring and
 * the camera driver. initCamera reads the sound, vibration and front light settings, so setters
 * take effect on the next camera start. A decode beeps, stops the preview and informs the
 * listener, and startPreview resumes scanning.
 */
package com.belnonex.hidrive.libs.zxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.libs.zxing.camera.CameraManager;
import com.belnonex.hidrive.libs.zxing.camera.FrontLightMode;

import java.io.IOException;

/**
 * This view handles camera preview and scanner in it
 */
public class CodeScanner extends FrameLayout
        implements TextureView.SurfaceTextureListener {

    /**
     * Looked up in onResume, so it stays null until onResume first runs.
     */
    private TextureView textureView;

    private CaptureScannerHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the texture view holds a live surface texture. It is set when the texture becomes
     * available and cleared when it is destroyed, and it decides whether onResume can start the
     * camera directly.
     */
    private boolean hasSurface;

    private Beeper beepManager;
    private AmbientLight ambientLightManager;

    private CameraManager cameraManager;

    private OnScannerListener scannerListener;
    /**
     * hasVibro, hasSoundBeep and frontLightMode are read only inside initCamera.
     */
    private boolean hasVibro;
    private boolean hasSoundBeep;
    private FrontLightMode frontLightMode = FrontLightMode.OFF;

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_code_finder, this, true);
    }

    public CodeScanner(Context context) {
        super(context);
        initialize();
    }

    public CodeScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CodeScanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Call it onResume lifecycle stage of parent activity
     */
    public void onResume() {
        // Dropping the previous handler lets initCamera build a fresh one for this session.
        handler = null;
        textureView = findViewById(R.id.previewView);
        if (hasSurface) {
            initCamera(textureView.getSurfaceTexture());
        } else {
            // Without a surface, starting the camera is deferred to onSurfaceTextureAvailable.
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Call it onPause lifecycle stage of parent activity
     */
    public void onPause() {
        // Each part is null-checked because onPause can run before initCamera created it, for
        // example when no surface ever became available.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (ambientLightManager != null) {
            ambientLightManager.stop();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // With no surface, the listener set in onResume is detached so a surface arriving while
        // paused does not start the camera. When a surface exists, the listener stays so its
        // destruction still clears hasSurface.
        if(!hasSurface) {
            textureView.setSurfaceTextureListener(null);
        }
    }

    private void initCamera(SurfaceTexture surface) {
        // A new CameraManager, Beeper and AmbientLight are created on every start, using this
        // view's current size and the settings from the setters.
        cameraManager = new CameraManager(getContext(), getWidth(), getHeight(), frontLightMode);
        beepManager = new Beeper(getContext(), hasSoundBeep, hasVibro);
        ambientLightManager = new AmbientLight(getContext(), frontLightMode);
        ambientLightManager.start(cameraManager);
        viewfinderView = findViewById(R.id.viewfinderView);
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.startFinder();

        // This check runs after the managers are built and the viewfinder is started, so those
        // already exist when it throws.
        if (surface == null) {
            throw new IllegalStateException("No SurfaceTexture provided");
        }

        // If the driver is already open, returning early keeps the existing camera and skips
        // cropping and handler creation.
        if (cameraManager.isOpen()) {
            Log.e(getClass().getSimpleName(), "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surface);
            centerCropPreview();
            // The handler is created only after the driver opens and the preview is cropped. If
            // either throws, the handler stays null and startPreview cannot restart decoding.
            if (handler == null) {
                handler = new CaptureScannerHandler(this, null, null, null, cameraManager);
            }
        } catch (IOException ioe) {
            // Open failures are logged and not rethrown, leaving the view without a working
            // preview or handler.
            Log.e(getClass().getSimpleName(), ioe.toString());
        } catch (RuntimeException e) {
            Log.e(getClass().getSimpleName(), "Unexpected error initializing camera", e);
        }
    }

    private void centerCropPreview() {
        Point cameraResolution = cameraManager.getCameraResolution();
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        // In ROTATION_0 and ROTATION_180 the resolution's x and y are swapped, so preview width
        // and height match the view's orientation.
        boolean isCameraRotated = display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180;

        int surfaceWidth = textureView.getWidth();
        int surfaceHeight = textureView.getHeight();
        int previewWidth = isCameraRotated ? cameraResolution.y : cameraResolution.x;
        int previewHeight = isCameraRotated ? cameraResolution.x : cameraResolution.y;

        // A zero height on either side would divide by zero, so the transform is left as it was
        // until both sizes are known.
        if (surfaceHeight != 0 && previewHeight != 0) {
            float scaleX = 1f;
            float scaleY = 1f;

            float previewAspectRatio = (float) previewWidth / (float) previewHeight;
            float surfaceAspectRatio = (float) surfaceWidth / (float) surfaceHeight;

            // Only one axis is scaled above 1, filling the view and cropping the overflow.
            // Example: a 1080x1080 view (ratio 1.0) with a 1080x1920 preview (ratio 0.5625) gives
            // scaleY = 1.0 / 0.5625 ≈ 1.78 and scaleX = 1, so the top and bottom are cut off.
            if (surfaceAspectRatio > previewAspectRatio) {
                scaleY = surfaceAspectRatio / previewAspectRatio;
            } else {
                scaleX = previewAspectRatio / surfaceAspectRatio;
            }

            Matrix matrix = new Matrix();
            // Scaling about the view's centre, using integer halves, crops both sides evenly.
            matrix.setScale(scaleX, scaleY, surfaceWidth / 2, surfaceHeight / 2);
            textureView.setTransform(matrix);
        }
    }

    /**
     * Call it in onConfigurationChanged method of parent activity for set camera orientation
     */
    public void changeCameraOrientation() {
        // Needs a camera started by initCamera, since cameraManager is null until then.
        cameraManager.changeCameraOrientation();
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // The guard ignores further availability callbacks while a surface is already recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Clearing the flag makes the next onResume wait for a new surface instead of starting the
        // camera at once.
        hasSurface = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    }

    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Uses the Beeper built in initCamera, then stops the preview. Scanning stays stopped
        // until startPreview is called, and only then is the listener, if set, given the raw
        // result.
        beepManager.playBeepSoundAndVibrate();
        stopPreview();
        if (scannerListener != null) {
            scannerListener.successScan(rawResult);
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        // Overrides View.getHandler to return the decode handler. It is null before the camera
        // opens, after an open failure, and after onPause.
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Register scanner listener for receive scanned data
     *
     * @param scannerListener listener instance
     */
    public void setOnScannerListener(final OnScannerListener scannerListener) {
        this.scannerListener = scannerListener;
    }

    /**
     * Set device vibration availability after scan & successfully data parsing
     *
     * @param hasVibro If true device get vibration effect
     */
    public void setVibration(final boolean hasVibro) {
        this.hasVibro = hasVibro;
    }

    /**
     * Set beep availability after scan & successfully data parsing
     *
     * @param hasSoundBeep If true device get beep effect
     */
    public void setSoundBeep(final boolean hasSoundBeep) {
        this.hasSoundBeep = hasSoundBeep;
    }

    /**
     * Set front light mode
     *
     * @param frontLightMode front light mode
     */
    public void setFrontLightMode(final FrontLightMode frontLightMode) {
        this.frontLightMode = frontLightMode;
    }

    /**
     * Start preview mode of camera
     */
    public void startPreview() {
        cameraManager.startPreview();
        viewfinderView.startFinder();
        // Restarting the handler re-arms decoding. Without a handler, only the preview and the
        // viewfinder restart.
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * Stop preview mode of camera
     */
    public void stopPreview() {
        // Only the preview and viewfinder stop here. The decode handler and the camera driver stay
        // until onPause.
        cameraManager.stopPreview();
        viewfinderView.stopFinder();
    }
}
