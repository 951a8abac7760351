/*
 * Adapts the camera library's SimpleCameraHost for still capture. It forces NV21 preview frames
 * and picks preview and picture sizes, using sizes set by the caller or else derived defaults. It
 * turns full-bleed preview off only in FIT_IN mode and hands each captured image byte array to
 * every registered picture callback. Settings live in plain fields that the overridden methods
 * read when the library queries the host, so a setter takes effect at the next such query.
 */
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.Utils;

class SnapCameraHost extends SimpleCameraHost {

    private final Set<PictureCallback> pictureCallbacks = new LinkedHashSet<>();
    private final Logger logger = LoggerProvider.getLogger();
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    private boolean autoFocusEnabled = true;
    private boolean shutterSoundEnabled = true;
    private CameraPreviewMode previewMode = CameraPreviewMode.FILL_IN;
    private Context context;

    public SnapCameraHost(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        logger.logMethod();
        super.adjustPreviewParameters(parameters);
        // Applied after the superclass adjustment, so this format is the one in the returned
        // parameters.
        parameters.setPreviewFormat(ImageFormat.NV21);
        return parameters;
    }

    @Override
    public final Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        logger.logMethod();
        // A caller-set size is returned as given, with no check against the supported sizes or the
        // requested width and height.
        if (previewSize == null) {
            return getDefaultPreviewSize(displayOrientation, width, height, parameters);
        } else {
            return previewSize;
        }
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        // The callback body is empty; only whether it is null depends on shutterSoundEnabled.
        return shutterSoundEnabled ? new Camera.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        } : null;
    }

    /**
     * Ignores the display orientation, width and height, and derives the size only from the
     * supported preview sizes and the largest picture size.
     */
    protected Camera.Size getDefaultPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        logger.logMethod();
        Camera.Size largestPicture = Utils.getLargestPictureSize(parameters);
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // For example, a largest picture of 4000x3000 gives 4000/3000 ≈ 1.333, which is the aspect
        // ratio passed on with the preview sizes.
        double pictureAspect = (double) largestPicture.width / largestPicture.height;
        return Utils.getLargestSizeWithAspectRatioMatch(previewSizes, pictureAspect);
    }

    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        logger.logMethod();
        // With no caller-set size, the size is recomputed from the current parameters on each
        // query.
        if (pictureSize == null) {
            return Utils.getLargestPictureSize(parameters);
        } else {
            return pictureSize;
        }
    }

    @Override
    public boolean useFullBleedPreview() {
        // Any other mode, including the default FILL_IN, gives full-bleed preview. previewMode
        // must not be null, or equals throws.
        if (previewMode.equals(CameraPreviewMode.FIT_IN)) {
            return false;
        }
        return true;
    }

    @Override
    public CameraHost.RecordingHint getRecordingHint() {
        return CameraHost.RecordingHint.STILL_ONLY;
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image, int orientation) {
        logger.logMethod();
        // Holds the set's lock while callbacks run, so add and remove block until delivery
        // finishes.
        synchronized (pictureCallbacks) {
            for (PictureCallback pictureCallback : pictureCallbacks) {
                pictureCallback.onPictureTaken(image, orientation);
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // With setAutoFocusSound(false), this skips the whole superclass focus handling, not only
        // a sound.
        if (autoFocusEnabled) {
            super.onAutoFocus(success, camera);
        }
    }

    public void addPictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        // Null is rejected here, so saveImage never calls onPictureTaken on a null entry.
        if (pictureCallback == null) throw new NullPointerException();
        synchronized (pictureCallbacks) {
            pictureCallbacks.add(pictureCallback);
        }
    }

    public void removePictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        synchronized (pictureCallbacks) {
            pictureCallbacks.remove(pictureCallback);
        }
    }

    public void setPictureSize(Camera.Size pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setPreviewSize(Camera.Size previewSize) {
        this.previewSize = previewSize;
    }

    public void setAutoFocusSound(boolean enabled) {
        autoFocusEnabled = enabled;
    }

    public void setShutterSound(boolean enabled) {
        shutterSoundEnabled = enabled;
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public CameraPreviewMode getPreviewMode() {
        return previewMode;
    }

}
