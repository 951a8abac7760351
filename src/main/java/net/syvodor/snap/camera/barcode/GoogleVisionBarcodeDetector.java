/*
 * Decodes barcodes in NV21 camera frames with the Google Vision barcode detector and turns the
 * first accepted hit into a ZXing Result, so callers get the same result type as the ZXing-based
 * detector. Both decode methods run the same gates in the same order: first the scan flag, then
 * the license check, then the detector's operational state. Only after those gates do they build a
 * Frame from the raw bytes. The overload that takes a rectangle maps it from rotated preview
 * coordinates back onto the unrotated frame and keeps the first barcode whose bounding box lies
 * inside it. The detector is built once in the constructor and freed by release().
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import io.gallero.sap.SapManager;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import net.syvodor.snap.sap.SapManagerLocator;

/**
 * {@link GalleroBarcodeDetector} implementation backed with Google Vision API.
 *
 * @deprecated Deprecated.
 */
@Deprecated
public class GoogleVisionBarcodeDetector implements GalleroBarcodeDetector {

    /**
     * Built once per instance and shared by both decode overloads; release() frees it.
     */
    private final BarcodeDetector detector;
    private final SapManager sapManager;
    /**
     * Starts true, so decoding runs until enableBarcodeScan(false) is called; being atomic, a
     * value set on one thread is seen by a decoding thread.
     */
    private AtomicBoolean barcodeScanEnabled = new AtomicBoolean(true);

    @Inject
    public GoogleVisionBarcodeDetector(Context context) {
        // No setBarcodeFormats call is made, so the builder's default format set applies.
        this.detector = new BarcodeDetector.Builder(context)
                .build();
        // The license manager comes from the locator at construction rather than by injection;
        // every decode call asks it whether the license is active.
        this.sapManager = SapManagerLocator.getSapManager();
    }

    /**
     * Enables or disables a barcode scanning.
     * If enabled is false, decoding is skipped and no result is returned.
     *
     * By default barcode decoding is ENABLED.
     *
     * @param enabled whether barcode decoding is performed
     */
    @Override
    public void enableBarcodeScan(boolean enabled) {
        barcodeScanEnabled.set(enabled);
    }

    @Override
    public Result decodeWithState(byte[] data, int width, int height, int frameOrientation) {
        // compareAndSet(false, false) succeeds only when the flag is currently false and leaves it
        // unchanged, so it acts as a read; when scanning is disabled, null is returned before the
        // license check, so no exception is thrown.
        if (barcodeScanEnabled.compareAndSet(false, false)) return null;

        // Thrown on each call while the license is inactive, so callers get an unchecked exception
        // instead of a null result.
        if (!sapManager.isLicenseActive()) throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");

        // A detector that is not operational yields null, the same as a frame with no barcode.
        if(detector == null || !detector.isOperational()) return null;
        Result result = null;
        // wrap does not copy, so the Frame reads straight from the caller's array.
        ByteBuffer byteBuffer = MappedByteBuffer.wrap(data);
        // The Frame gets the unrotated frame size and no rotation, so detection runs in the
        // sensor's orientation and frameOrientation is unused in this overload.
        Frame frame = new Frame.Builder()
                .setImageData(byteBuffer, width, height, ImageFormat.NV21)
                .build();
        SparseArray<Barcode> barcodes = detector.detect(frame);
        if (barcodes.size() > 0) {
            // When several barcodes are found, only the entry at SparseArray index 0 is used and
            // the rest are dropped.
            Barcode barcode = barcodes.valueAt(0);
            // rawValue supplies both the text and the bytes (encoded with the platform default
            // charset); corner points become ResultPoints and the format is mapped, possibly to
            // null.
            result = new Result(barcode.rawValue, barcode.rawValue.getBytes(), getCornerPoints(barcode.cornerPoints), getFormat(barcode.format));
        }
        return result;
    }

    @Override
    public Result decodeWithState(byte[] data, int width, int height, int frameOrientation, Rect scaledRect) {
        if (barcodeScanEnabled.compareAndSet(false, false)) return null;

        if (!sapManager.isLicenseActive()) throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");

        if(detector == null || !detector.isOperational()) return null;

        Result result = null;
        // note: we need to rotate and crop the passed rect
        // as detection is done on NON-rotated byte[] data
        int previewWidth = width;
        // At 90 or 270 degrees the preview's width equals the frame height; that width is used
        // below to mirror the rect's right edge into a top coordinate.
        if (frameOrientation != 0 && frameOrientation != 180) {
            previewWidth = height;
        }
        // Example: a 640x480 frame at 90 degrees with scaledRect (100, 200, 300, 400) gives left =
        // 200, top = 480 - 300 = 180, width 200 and height 200. The resulting rotatedRect is (200,
        // 180, 400, 380). At 0 or 180 degrees the rect is used as given.
        int left = frameOrientation == 0 || frameOrientation == 180 ? scaledRect.left : scaledRect.top;
        int top = frameOrientation == 0 || frameOrientation == 180 ? scaledRect.top : previewWidth - scaledRect.right;
        int boxWidth = frameOrientation == 0 || frameOrientation == 180  ? scaledRect.width() : scaledRect.height();
        int boxHeight = frameOrientation == 0 || frameOrientation == 180  ? scaledRect.height() : scaledRect.width();
        // Right and bottom are rebuilt from the swapped sizes, so rotatedRect is in the same
        // unrotated coordinates as the detector's bounding boxes.
        Rect rotatedRect = new Rect(left, top, boxWidth + left, boxHeight + top);

        ByteBuffer byteBuffer = MappedByteBuffer.wrap(data);
        Frame frame = new Frame.Builder()
                .setImageData(byteBuffer, width, height, ImageFormat.NV21)
                .build();
        SparseArray<Barcode> barcodes = detector.detect(frame);
        // Barcodes are tried in SparseArray index order and the first fully contained one wins;
        // barcodes only partly inside are skipped, and null is returned when none fits.
        for (int i = 0; i < barcodes.size(); i++) {
            Barcode barcode = barcodes.valueAt(i);
            // Rect.contains(Rect) needs the whole bounding box inside rotatedRect.
            if (rotatedRect.contains(barcode.getBoundingBox())) {
                result = new Result(barcode.rawValue, barcode.rawValue.getBytes(), getCornerPoints(barcode.cornerPoints), getFormat(barcode.format));
                break;
            }
        }

        return result;
    }

    /**
     * Releases the detector once scanning is over; the decode methods must not be called after this.
     */
    public void release() {
        // The detector field is final, so after release this instance has no way to build a new
        // detector.
        detector.release();
    }

    /**
     * Copies each Point into a ResultPoint in the same order; an empty array gives an empty
     * result.
     */
    private ResultPoint[] getCornerPoints(Point[] points) {
        List<ResultPoint> resultPoints = new ArrayList<>();
        for (Point point : points) {
            ResultPoint resultPoint = new ResultPoint(point.x, point.y);
            resultPoints.add(resultPoint);
        }
        return resultPoints.toArray(new ResultPoint[resultPoints.size()]);
    }

    /**
     * Maps each Google Vision format constant to the ZXing enum value of the same format; any id
     * without a case falls through to null.
     */
    private BarcodeFormat getFormat(int formatId) {
        switch (formatId) {

            case Barcode.AZTEC:
                return BarcodeFormat.AZTEC;

            case Barcode.CODABAR:
                return BarcodeFormat.CODABAR;

            case Barcode.CODE_128:
                return BarcodeFormat.CODE_128;

            case Barcode.CODE_39:
                return BarcodeFormat.CODE_39;

            case Barcode.CODE_93:
                return BarcodeFormat.CODE_93;

            case Barcode.DATA_MATRIX:
                return BarcodeFormat.DATA_MATRIX;

            case Barcode.EAN_13:
                return BarcodeFormat.EAN_13;

            case Barcode.EAN_8:
                return BarcodeFormat.EAN_8;

            case Barcode.ITF:
                return BarcodeFormat.ITF;

            case Barcode.PDF417:
                return BarcodeFormat.PDF_417;

            case Barcode.QR_CODE:
                return BarcodeFormat.QR_CODE;

            case Barcode.UPC_A:
                return BarcodeFormat.UPC_A;

            case Barcode.UPC_E:
                return BarcodeFormat.UPC_E;
        }

        // Unmapped ids reach the Result as a null format, so the barcode is still returned but
        // without a format.
        return null;
    }

}
