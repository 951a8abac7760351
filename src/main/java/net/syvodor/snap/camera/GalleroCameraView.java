package net.syvodor.snap.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.commonsware.cwac.camera.PictureTransaction;

import io.gallero.sdk.GalleroSDKInitializer;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.license.SapManagerLocator;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.Utils;
import net.syvodor.snap.util.thread.ExecutionUtils;

/**
 * <p>Provides camera UI.</p>
 * <p>This view provides {@link #takePicture(boolean)} method, which shots a picture. Pictures will be passed to
 * all {@link net.syvodor.snap.camera.PictureCallback}s that were added with {@link #addPictureCallback(PictureCallback)}.</p>
 */
public class GalleroCameraView extends FrameLayout {

    /**
     * IDLE means no shot in flight. PENDING_SHOOT means an autofocus was requested and the picture
     * is taken once it completes. SHOOTING means takePicture was handed to the camera.
     */
    private enum CameraState {IDLE, PENDING_SHOOT, SHOOTING, }

    /**
     * Wait after autofocus completes before snapping. The state is checked only when the delay
     * ends, so a pause or a second takePicture in those 500 ms cancels the shot.
     */
    private static final int TAKE_PICTURE_DELAY_MS = 500;
    private final Logger logger;
    private CameraView cameraView;
    private boolean resumed;
    private CameraState state;
    private SnapCameraHost cameraHost;
    /**
     * Insertion-ordered sets, so callbacks are notified in the order they were added and adding
     * the same one twice has no effect.
     */
    private final Set<CameraStateCallback> stateCallbacks = new LinkedHashSet<>();
    private final Set<CameraTakePictureCallback> takePictureCallbacks = new LinkedHashSet<>();

    public GalleroCameraView(Context context) {
        super(context);
        resumed = false;
        state = CameraState.IDLE;
        logger = LoggerProvider.getLogger();
        initView(context);
    }

    public GalleroCameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        resumed = false;
        state = CameraState.IDLE;
        logger = LoggerProvider.getLogger();
        initView(context);
    }

    private void initView(Context context) {
        // Either initializer counts. Without one, construction throws before any child view is
        // created.
        if (!(GalleroSDKInitializer.isInitialized() || net.syvodor.snap.GalleroSDKInitializer.isInitialized())) {
            throw new IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.");
        }

        cameraView = new CameraView(context);
        cameraHost = new SnapCameraHost(context);
        cameraView.setCameraHost(cameraHost);
        cameraView.setAutofocusCallback(new AutofocusListener());
        FrameLayout.LayoutParams cameraLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cameraLayoutParams.gravity = Gravity.CENTER;
        // The preview goes in at index 0 so it sits under any overlays. onLayout skips index 0 and
        // treats every later child as an overlay.
        this.addView(cameraView, 0, cameraLayoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        logger.logMethod();
        super.onLayout(changed, l, t, r, b);

        // The preview's own first child gives the visible preview bounds. Until it exists,
        // overlays keep the layout from super.onLayout.
        final View child = this.cameraView.getChildAt(0);
        if (child == null) return;

        int count = getChildCount();
        // AT_MOST caps overlays at the preview size. For example, a 1080x1440 preview child lets
        // an overlay measure up to 1080x1440, and it is then placed on exactly those bounds.
        final int width = MeasureSpec.makeMeasureSpec(child.getWidth(),
                MeasureSpec.AT_MOST);
        final int height = MeasureSpec.makeMeasureSpec(child.getHeight(),
                MeasureSpec.AT_MOST);
        for (int i = 1; i < count; i++) {
            View view = getChildAt(i);
            // Skips any CameraView, not just the one at index 0, so a preview is never resized as
            // an overlay.
            if (!(view instanceof CameraView)) {
                view.measure(width, height);
                view.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    /**
     * Returns the {@link PreviewBuffer}. You can add  {@link PreviewBuffer.FrameHandler}s to get the preview buffer stream.
     */
    public PreviewBuffer getPreviewBuffer() {
        return cameraView.getPreviewBuffer();
    }

    /**
     * Resumes the camera view.
     * <p>Call onResume() and onPause() whenever Activity's or Fragment's methods onResume() and onPause() are called.
     * </p>
     */
    public void onResume() {
        ExecutionUtils.ensureMainThread();
        logger.logMethod();

        if (resumed) return;
        // resumed becomes true only with an active license. The camera is still resumed either
        // way. With no license, every method guarded by resumed does nothing, and a later onResume
        // runs this block again.
        resumed = SapManagerLocator.getInstance().isLicenseActive();
        // Drops any shot state left over from before the pause.
        state = CameraState.IDLE;
        cameraView.onResume();
        notifyResumedState();
    }

    /**
     * Pauses the camera view.
     * <p>The method should be called in Activity's or Fragment's onPause() method.</p>
     */
    public void onPause() {
        ExecutionUtils.ensureMainThread();
        logger.logMethod();
        if (!resumed) return;
        resumed = false;
        // A delayed autofocus completion that arrives after this finds IDLE and reports a
        // cancellation instead of snapping.
        state = CameraState.IDLE;
        cameraView.onPause();
        notifyPausedState();
    }

    /**
     * notify all attached listeners that the camera view was resumed.
     */
    private void notifyResumedState() {
        for (CameraStateCallback callback : stateCallbacks) {
            callback.onResume();
        }
    }

    /**
     * Notifies all attached listeners that the camera view was paused.
     */
    private void notifyPausedState() {
        for (CameraStateCallback callback : stateCallbacks) {
            callback.onPause();
        }
    }

    /**
     * Notifies all attached listeners that the take picture flow was cancelled.
     */
    private void notifyTakePictureCancelled() {
        for (CameraTakePictureCallback callback : takePictureCallbacks) {
            callback.onTakePictureCancelled();
        }
    }

    /**
     * Starts the preview. Does nothing if the view is not resumed.
     */
    public void startPreview() {
        logger.logMethod();
        if (!resumed) return;
        state = CameraState.IDLE;
        cameraView.startPreview();
    }

    /**
     * Stops the preview. Does nothing if the view is not resumed.
     */
    public void stopPreview() {
        logger.logMethod();
        if (!resumed) return;
        state = CameraState.IDLE;
        cameraView.stopPreview();
    }

    /**
     * Will tell the camera service to snap a picture. The taken picture will be compressed into a byte-array and given to the attached
     * {@link net.syvodor.snap.camera.PictureCallback}s.
     * Add a {@link net.syvodor.snap.camera.PictureCallback} via {@link #addPictureCallback(PictureCallback)}.
     *
     * @param autoFocusBeforeSnapping if true, an auto focus will triggered before taking the picture.
     */
    public void takePicture(boolean autoFocusBeforeSnapping) {
        logger.logMethod();

        // A call while a shot is pending or running cancels that shot and notifies the
        // take-picture callbacks. If the view is resumed, a new shot is then started. If it is not
        // resumed, the call ends here.
        if (state != CameraState.IDLE) {
            state = CameraState.IDLE;
            notifyTakePictureCancelled();
            if(!resumed) return;
        }

        if (autoFocusBeforeSnapping) {
            // Must be set before autoFocus(), because the completion listener only snaps when it
            // finds PENDING_SHOOT.
            state = CameraState.PENDING_SHOOT;
            autoFocus();
        } else {
            performSnapping();
        }
    }

    private void performSnapping() {
        // Set before the camera call so that a second takePicture meanwhile counts as a cancel.
        // Success does not reset it. It returns to IDLE through startPreview, stopPreview,
        // onResume, onPause or the next takePicture.
        state = CameraState.SHOOTING;
        try {
            Camera.Parameters parameters = cameraView.getCameraParameters();

            // Only the compressed byte array is requested, in single-shot mode.
            PictureTransaction transaction = new PictureTransaction(cameraHost)
                    .needBitmap(false)
                    .needByteArray(true)
                    .useSingleShotMode(true);

            // Parameters are null while no camera is open. The transaction then keeps its default
            // flash mode instead of the current one.
            if (parameters != null) {
                transaction = transaction.flashMode(parameters.getFlashMode());
            }

            cameraView.takePicture(transaction);
        } catch (IllegalStateException e) {
            state = CameraState.IDLE;
            notifyTakePictureCancelled();
        }
    }

    /**
     * Enables or disables the flash of the camera.
     *
     * @param enable if true, the flash will be enabled.
     */
    public void useFlash(boolean enable) {
        logger.logMethod();
        if (!resumed) return;
        // Torch keeps the light on continuously rather than firing with the shot. On devices
        // without flash support this does nothing.
        if (Utils.isFlashSupported(cameraView.getCameraParameters())) {
            cameraView.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public void setAutoFocusOnTouch(boolean autoFocusOnTouch) {
        cameraView.setTouchAutoFocus(autoFocusOnTouch);
    }

    /**
     * Auto focuses.
     */
    public void autoFocus() {
        logger.logMethod();
        if (!resumed) return;
        cameraView.autoFocus();
    }

    /**
     * Performs a continuous focus.
     */
    public void continuousFocus() {
        logger.logMethod();
        if (!resumed) return;
        cameraView.enableContinuousFocus();
    }

    /**
     * Adds a new picture callback that will be invoked when pictures are taken.
     *
     * @param pictureCallback the picture callback.
     */
    public void addPictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        cameraView.addPictureCallback(pictureCallback);
    }

    /**
     * Removes the picture callback.
     *
     * @param pictureCallback the picture callback we want to remove.
     */
    public void removePictureCallback(PictureCallback pictureCallback) {
        logger.logMethod();
        cameraView.removePictureCallback(pictureCallback);
    }

    /**
     * Adds a new camera state callback that will be invoked when the camera is resumed or paused.
     *
     * @param cameraStateCallback the camera callback.
     */
    /* package */void addCameraStateCallback(CameraStateCallback cameraStateCallback) {
        logger.logMethod();
        stateCallbacks.add(cameraStateCallback);
    }

    /**
     * Removes the camera callback.
     *
     * @param cameraStateCallback the camera callback we want to remove.
     */
    /* package */void removeCameraStateCallback(CameraStateCallback cameraStateCallback) {
        logger.logMethod();
        stateCallbacks.remove(cameraStateCallback);
    }

    /**
     * Adds a new take picture callback that will be invoked when taking a picture is cancelled.
     *
     * @param takePictureCallback the take picture callback.
     */
    /* package */void addTakePictureCallback(CameraTakePictureCallback takePictureCallback) {
        logger.logMethod();
        takePictureCallbacks.add(takePictureCallback);
    }

    /**
     * Removes the take picture callback.
     *
     * @param takePictureCallback the take picture callback we want to remove.
     */
    /* package */ void removeTakePictureCallback(CameraTakePictureCallback takePictureCallback){
        logger.logMethod();
        takePictureCallbacks.remove(takePictureCallback);
    }

    /**
     * Sets the camera open callback that will be invoked when the camera is open.
     *
     * @param cameraOpenCallback the camera open callback.
     */
    public void setCameraOpenCallback(CameraOpenCallback cameraOpenCallback) {
        logger.logMethod();
        cameraView.setCameraOpenCallback(cameraOpenCallback);
    }

    /**
     * Gives back the available picture sizes of this camera device.
     *
     * @return the supported picture sizes.
     */
    public List<Camera.Size> getSupportedPictureSizes() {
        logger.logMethod();
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            return parameters.getSupportedPictureSizes();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Gives back the available preview sizes of this camera device.
     *
     * @return the supported preview sizes.
     */
    public List<Camera.Size> getSupportedPreviewSizes() {
        logger.logMethod();
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            return parameters.getSupportedPreviewSizes();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sets the picture size. Make sure this size is in the supported sizes returned by {@link #getSupportedPictureSizes()}.
     *
     * @param pictureSize the picture size
     */
    public void setPictureSize(Camera.Size pictureSize) {
        logger.logMethod();
        // Stored in the host first so the size is still used when the camera opens later. It is
        // applied at once only if a camera is open now.
        cameraHost.setPictureSize(pictureSize);
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            cameraView.setCameraParameters(parameters);
        }
    }

    /**
     * Sets the preview size. Make sure this size is in the supported sizes returned by {@link #getSupportedPreviewSizes()}.
     *
     * @param previewSize the preview size
     */
    public void setPreviewSize(Camera.Size previewSize) {
        logger.logMethod();
        // Same order as setPictureSize. The host keeps the size for later opens, and an open
        // camera gets it now.
        cameraHost.setPreviewSize(previewSize);
        Camera.Parameters parameters = cameraView.getCameraParameters();
        if (parameters != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            cameraView.setCameraParameters(parameters);
        }
    }

    /**
     * Enables or disables the auto focus sound.
     *
     * @param enabled if true, the auto focus sound will be enabled.
     */
    public void setAutoFocusSound(boolean enabled) {
        logger.logMethod();
        cameraHost.setAutoFocusSound(enabled);
    }

    /**
     * Enables or disables the shutter sound.
     *
     * @param enabled if true, the shutter sound will be enabled.
     */
    @RequiresApi(17)
    public void setShutterSound(boolean enabled) {
        logger.logMethod();
        cameraHost.setShutterSound(enabled);
        // Both the host's shutter callback and the view need the flag for the sound to follow it.
        cameraView.setShutterSound(enabled);
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        logger.logMethod();
        cameraHost.setPreviewMode(previewMode);
    }

    /**
     * Locks the orientation of the camera to portrait mode.
     */
    @Deprecated
    public void lockToPortrait(){
        logger.logMethod();
        cameraView.lockToPortrait();
    }

    /**
     * Locks the orientation of the camera to landscape mode.
     */
    @Deprecated
    public void lockToLandscape(){
        logger.logMethod();
        cameraView.lockToLandscape();
    }

    public void lockToPortrait(boolean reversePortrait) {
        logger.logMethod();
        cameraView.lockToPortrait(reversePortrait);
    }

    public void lockToLandscape(boolean reverseLandscape) {
        logger.logMethod();
        cameraView.lockToLandscape(reverseLandscape);
    }

    /**
     * Unlocks the orientation of the camera.
     */
    public void unlockOrientation(){
        logger.logMethod();
        cameraView.unlockOrientation();
    }

    private class AutofocusListener implements CameraView.AutofocusCallback {
        @Override
        public void onAutoFocusCompleted() {
            logger.logMethod();
            // Any completion is handled here, including touch focus and plain autoFocus(). Unless
            // a takePicture(true) is still pending, the state is reset to IDLE and a cancellation
            // is reported.
            GalleroCameraView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == CameraState.PENDING_SHOOT) {
                        performSnapping();
                    } else {
                        state = CameraState.IDLE;
                        notifyTakePictureCancelled();
                    }
                }
            }, TAKE_PICTURE_DELAY_MS);
        }
    }

}
