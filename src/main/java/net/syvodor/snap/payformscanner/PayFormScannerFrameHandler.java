/*
 * Feeds camera preview frames into pay-form pre-verification and fans each result out to
 * registered listeners. attach creates the handler and adds it to a camera view's preview buffer.
 * From then on handleFrame, serialized on this object, checks the enabled flag and the SAP
 * license, runs preVerifyForm on the frame and passes the result to every ResultHandler in
 * registration order. It returns true to the buffer when at least one listener returned true.
 */
package net.syvodor.snap.payformscanner;

import android.content.Context;

import io.gallero.sap.SapManager;

import java.util.LinkedHashSet;
import java.util.Set;

import net.syvodor.snap.camera.PreviewBuffer;
import net.syvodor.snap.camera.GalleroCameraView;
import net.syvodor.snap.sap.SapManagerLocator;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class PayFormScannerFrameHandler implements PreviewBuffer.FrameHandler {
    private final SapManager sapManager;
    /**
     * Insertion-ordered set: listeners are called in the order they were added, and adding the
     * same listener twice keeps one entry. It is guarded by its own lock, separate from the
     * handleFrame lock.
     */
    private final Set<ResultHandler> handlers = new LinkedHashSet<>();

    private final Logger logger = LoggerProvider.getLogger();

    private PayFormScanner payFormScanner;
    private boolean enabled = true;

    public interface ResultHandler {
        boolean handleResult(io.gallero.payformscanner.PayFormScanner.DetectionResult result);
    }

    public static PayFormScannerFrameHandler attach(GalleroCameraView cameraView, PayFormScanner payFormScanner) {
        PayFormScannerFrameHandler frameHandler = new PayFormScannerFrameHandler(cameraView.getContext(), payFormScanner);
        cameraView.getPreviewBuffer().addFrameHandler(frameHandler);
        return frameHandler;
    }

    public PayFormScannerFrameHandler(Context context, PayFormScanner payFormScanner) {
        this.payFormScanner = payFormScanner;
        sapManager = SapManagerLocator.getSapManager();
    }

    @Override
    public synchronized boolean handleFrame(PreviewBuffer.FrameHandler.Frame preview) {
        logger.logMethod();

        if (!enabled) return false;

        // An inactive license is not treated as a skipped frame: the exception propagates out of
        // handleFrame to the preview buffer.
        if (!sapManager.isLicenseActive())
            throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");

        final io.gallero.payformscanner.PayFormScanner.DetectionResult result = payFormScanner.preVerifyForm(
                preview.frame,
                preview.width,
                preview.height,
                preview.frameOrientation
        );

        return notifyHandlers(result);
    }

    public void addResultHandler(ResultHandler resultHandler) {
        synchronized (handlers) {
            handlers.add(resultHandler);
        }
    }

    public void removeResultHandler(ResultHandler resultHandler) {
        synchronized (handlers) {
            handlers.remove(resultHandler);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean notifyHandlers(io.gallero.payformscanner.PayFormScanner.DetectionResult result) {
        boolean resume = false;
        synchronized (handlers) {
            // Uses |= rather than a short-circuit, so every listener sees the result even after
            // one has returned true.
            for (ResultHandler handler : handlers) resume |= handler.handleResult(result);
        }
        return resume;
    }
}
