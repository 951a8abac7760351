/*
 * A main-thread handler and a separate decode thread pass messages to each other in a loop.
 * restartPreviewAndDecode asks CameraManager for one preview frame, sent to the decode handler as
 * DECODE. decode posts DECODE_SUCCEEDED or DECODE_FAILED back to this handler. A failure requests
 * the next frame; a success ends the loop and reports the result to the scanner. The running flag
 * gates the loop, and quitSynchronously stops the preview and shuts down the decode thread.
 */
package com.belnonex.hidrive.libs.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.belnonex.hidrive.libs.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan on the main thread's side: asks the camera for a preview frame, has it decoded on
 * a decode thread, and hands a read code to the scanner view, or asks for the next frame.
 */
public final class CaptureScannerHandler extends Handler {

    /**
     * DECODE and QUIT go to the decode thread's handler; DECODE_SUCCEEDED and DECODE_FAILED come
     * back to this main-thread handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private final CodeScanner scanner;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only by decode on the decode thread, with its hints set once in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * True from restartPreviewAndDecode until a code is read or quitSynchronously runs; messages
     * arriving while it is false are dropped.
     */
    private boolean running;

    /**
     * Null formats read QR codes; null hints and character set leave zxing's defaults.
     */
    public CaptureScannerHandler(CodeScanner scanner,
                                 Collection<BarcodeFormat> decodeFormats,
                                 Map<DecodeHintType, ?> baseHints,
                                 String characterSet,
                                 CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.scanner = scanner;
        this.cameraManager = cameraManager;

        // The base hints are copied into a new map, so the puts below do not change the caller's
        // map.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // An empty collection counts as null, giving QR only; this put also replaces any
        // POSSIBLE_FORMATS given in baseHints.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("zxing-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    // obj holds the frame bytes, and arg1 and arg2 its width and height, as set in
                    // CameraManager's preview callback.
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Quitting the decode looper lets the HandlerThread end, which is what
                    // quitSynchronously waits for.
                    Looper.myLooper().quit();
                }
            }
        };
        // Scanning starts as soon as the handler exists; running is still false here, so the first
        // frame is requested.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // Results posted after a success or after quitting are ignored, so no extra frame is
        // requested and no second result is reported.
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // Cleared before reporting, so the loop stops until restartPreviewAndDecode is called
            // again.
            running = false;
            scanner.handleDecode((Result) message.obj, null, 1f);
        } else if (message.what == DECODE_FAILED) {
            // Asks for the next frame, which goes back to the decode thread.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        running = false;
        // Stopping the preview first clears the pending frame request in CameraManager, so no new
        // DECODE is posted. QUIT is queued behind any DECODE already waiting, so that frame is
        // decoded first.
        cameraManager.stopPreview();
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            // Waits at most 500 ms, so the calling thread is not blocked for long. An interrupt is
            // re-flagged on the current thread, not swallowed.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes results that decode posted during the wait, so none is handled later.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        if (!running) {
            running = true;
            // Only one frame is requested here; after that, each DECODE_FAILED asks for the next
            // one.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            scanner.drawViewfinder();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        try {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignored) {
            // No code in this frame: the next one is asked for.
        } finally {
            // Runs whether or not a code was found, so each frame starts from a fresh reader state
            // with the constructor's hints.
            reader.reset();
        }
        if (rawResult != null) {
            // obtainMessage on this handler delivers the result on the main looper.
            obtainMessage(DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }
}
