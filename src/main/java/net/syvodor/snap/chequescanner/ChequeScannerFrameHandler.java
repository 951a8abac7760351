/*
 * Runs cheque recognition on camera preview frames and passes each Result to the registered result
 * handlers. attach() creates a handler and registers it with the camera view's preview buffer,
 * which then sends frames through handleFrame. handleFrame checks the enabled flag and the
 * license, recognizes the frame and reports whether any result handler consumed the result. Frame
 * handling is synchronized on the instance, while the handler set has its own lock.
 */
package net.syvodor.snap.chequescanner;

import android.content.Context;

import io.gallero.chequescanner.model.Result;
import io.gallero.sap.SapManager;

import java.util.LinkedHashSet;
import java.util.Set;

import net.syvodor.snap.camera.PreviewBuffer;
import net.syvodor.snap.camera.GalleroCameraView;
import net.syvodor.snap.sap.SapManagerLocator;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class ChequeScannerFrameHandler implements PreviewBuffer.FrameHandler {

    private final SapManager sapManager;
    private ChequeScanner chequeScanner;
    private final Logger logger = LoggerProvider.getLogger();

    /**
     * LinkedHashSet keeps handlers in registration order and ignores a handler added twice.
     */
    private final Set<ResultHandler> handlers = new LinkedHashSet<>();
    private boolean enabled = true;

    public interface ResultHandler {
        /**
         * Called on processed frame with result.
         * @param result recognition result of the frame
         * @return true, if result was handled by this handler
         */
        boolean handleResult(Result result);
    }

    public ChequeScannerFrameHandler(Context context, ChequeScanner chequeScanner) {
        this.chequeScanner = chequeScanner;
        this.sapManager = SapManagerLocator.getSapManager();
    }

    public static ChequeScannerFrameHandler attach(GalleroCameraView cameraView, ChequeScanner chequeScanner) {
        ChequeScannerFrameHandler chequeScannerFrameHandler = new ChequeScannerFrameHandler(cameraView.getContext(), chequeScanner);
        cameraView.getPreviewBuffer().addFrameHandler(chequeScannerFrameHandler);
        return chequeScannerFrameHandler;
    }

    @Override
    public synchronized boolean handleFrame(PreviewBuffer.FrameHandler.Frame frame) {
        logger.logMethod();
        // When disabled, the frame is reported as not consumed and the license is not checked.
        if (!enabled) return false;

        if(!sapManager.isLicenseActive()) throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");

        // Always uses the raw-frame recognizeCheque variant, and the result goes to the handlers
        // whatever it contains.
        Result result = chequeScanner.recognizeCheque(frame.frame, frame.width, frame.height,frame.frameOrientation);

        boolean consumed = notifyHandlers(result);
        return consumed;
    }

    public void addResultHandler(ResultHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public void removeResultHandler(ResultHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean notifyHandlers(Result result) {
        synchronized (handlers) {
            boolean consumed = false;
            for (ResultHandler handler : handlers) {
                // |= calls every handler even after one returns true, so each handler sees each
                // result; the frame counts as consumed if any handler consumed it.
                consumed |= handler.handleResult(result);
            }
            return consumed;
        }
    }

}
