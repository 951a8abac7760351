/*
 * Decodes barcodes from NV21 camera frames with ZXing: the frame is rotated to display
 * orientation, wrapped as a luminance source (the whole frame or a crop), binarized and passed to
 * a MultiFormatReader. Both decode overloads share one reader and reset it after every attempt,
 * whether it succeeds or fails. The scan flag and the license check come first, as in the Google
 * Vision detector. A frame with no barcode is logged and yields null.
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import io.gallero.sap.SapManager;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import net.syvodor.snap.sap.SapManagerLocator;
import net.syvodor.snap.util.YUVUtil;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * {@link GalleroBarcodeDetector} implementation backed with ZXing.
 *
 * @deprecated Deprecated.
 */
@Deprecated
public class ZXingBarcodeDetector implements GalleroBarcodeDetector {

    private final Logger logger = LoggerProvider.getLogger();

    /**
     * Reused for every frame; no hints are set, so the reader's default readers apply on the first
     * decode.
     */
    private final MultiFormatReader multiFormatReader;
    private final SapManager sapManager;
    private AtomicBoolean barcodeScanEnabled = new AtomicBoolean(true);

    @Inject
    public ZXingBarcodeDetector(Context context) {
        this.multiFormatReader = new MultiFormatReader();
        sapManager = SapManagerLocator.getSapManager();
    }

    @Override
    public void enableBarcodeScan(boolean enabled) {
        barcodeScanEnabled.set(enabled);
    }

    @Override
    public Result decodeWithState(byte[] data, int width, int height, int frameOrientation) {
        // Same flag read as in the Google Vision detector: when scanning is disabled, null is
        // returned before the license check.
        if (barcodeScanEnabled.compareAndSet(false, false)) return null;

        if (!sapManager.isLicenseActive()) throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");

        Result result;
        try {
            // Rotating first means ZXing always sees the image in display orientation, with width
            // and height swapped at 90 and 270 degrees.
            byte[] rotatedYUVImage = YUVUtil.rotateYUV21Image(frameOrientation, data, width, height);

            PlanarYUVLuminanceSource yuvLuminanceSource;
            // Example: a 640x480 frame at 90 degrees gives a source 480 wide and 640 high; at 0 or
            // 180 degrees it stays 640x480.
            if ( (frameOrientation % 180) == 0) {
                yuvLuminanceSource = new PlanarYUVLuminanceSource(rotatedYUVImage, width, height, 0, 0, width, height, false);
            } else {
                yuvLuminanceSource = new PlanarYUVLuminanceSource(rotatedYUVImage, height, width, 0, 0, height, width, false);
            }
            BinaryBitmap binaryImage = new BinaryBitmap(new HybridBinarizer(yuvLuminanceSource));
            result = multiFormatReader.decodeWithState(binaryImage);
        } catch (NotFoundException e) {
            logger.logException(e);
            return null;
        } finally {
            // Runs on success and failure alike, so no reader state carries into the next frame.
            multiFormatReader.reset();
        }
        return result;
    }

    @Override
    public Result decodeWithState(byte[] data, int width, int height, int frameOrientation, Rect scaledRect) {
        if (barcodeScanEnabled.compareAndSet(false, false)) return null;

        if(!sapManager.isLicenseActive()) throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");

        try {
            byte[] rotatedYUVImage = YUVUtil.rotateYUV21Image(frameOrientation, data, width, height);

            PlanarYUVLuminanceSource yuvLuminanceSource;
            if ((frameOrientation % 180 == 0)) {
                // scaledRect is used as a crop in rotated coordinates without being mapped back. A
                // crop reaching past the rotated image makes PlanarYUVLuminanceSource throw
                // IllegalArgumentException, which is not caught here.
                yuvLuminanceSource = new PlanarYUVLuminanceSource(rotatedYUVImage, width, height, scaledRect.left, scaledRect.top, scaledRect.width(), scaledRect.height(), false);
            } else {
                yuvLuminanceSource = new PlanarYUVLuminanceSource(rotatedYUVImage, height, width, scaledRect.left, scaledRect.top, scaledRect.width(), scaledRect.height(), false);
            }
            BinaryBitmap binaryImage = new BinaryBitmap(new HybridBinarizer(yuvLuminanceSource));
            // Returning from inside try still runs the finally reset before the caller gets the
            // result.
            return multiFormatReader.decodeWithState(binaryImage);
        } catch (NotFoundException e) {
            logger.logException(e);
        } finally {
            multiFormatReader.reset();
        }
        return null;
    }

}
