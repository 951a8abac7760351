/*
 * Runs contour detection on preview frames. While disabled it skips frames; when the license is
 * inactive or detection throws a RuntimeException, it notifies handlers with DetectedFrame(1) and
 * does not propagate the error.
 */
package net.syvodor.snap.camera;

import android.content.Context;

public class SilentContourDetectorFrameHandler extends ContourDetectorFrameHandler {

    /**
     * Builds the handler from the view's context and registers it on the view's preview buffer, so
     * the returned handler already receives frames.
     */
    public static ContourDetectorFrameHandler attach(GalleroCameraView cameraView) {
        SilentContourDetectorFrameHandler handler = new SilentContourDetectorFrameHandler(cameraView.getContext());
        cameraView.getPreviewBuffer().addFrameHandler(handler);
        return handler;
    }

    public SilentContourDetectorFrameHandler(Context context) {
        super(context);
    }

    @Override
    public synchronized boolean handleFrame(PreviewBuffer.FrameHandler.Frame frame) {
        if (!enabled) return false;

        if (!sapManager.isLicenseActive()) {
            return super.notifyHandlers(new DetectedFrame(1));
        }

        try {
            return super.handleFrame(frame);
        } catch (RuntimeException e) {
            return super.notifyHandlers(new DetectedFrame(1));
        }
    }

}
