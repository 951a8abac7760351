package io.gallero.sdk.barcode

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.ResultPoint
import net.syvodor.snap.sap.SapManagerLocator
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class GoogleVisionBarcodeDetector @Inject
constructor(private val context: Context) : GalleroBarcodeDetector {

    private val barcodeScanEnabled = AtomicBoolean(true)
    private var detector: BarcodeDetector? = BarcodeDetector.Builder(context).build()
    private val sapManager: SapManager

    init {
        this.sapManager = SapManagerLocator.getInstance()
    }

    /**
     * Enable/Disable scanning for barcodes.
     * When set to false, calls to [.decodeWithState] will always return null.
     *
     * @param barcodeScanEnabled Whether or not to enable barcode scanning functionality
     */
    override fun enableBarcodeScan(barcodeScanEnabled: Boolean) {
        this.barcodeScanEnabled.set(barcodeScanEnabled)
    }


    /**
     * Set filter for the barcode formats to be scanned for.
     * When an empty list is passed, no filter is applied.
     *
     * @param barcodeFormats List of formats
     */
    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        // Locks the same monitor as the decode methods, so the detector is never swapped during a
        // decode.
        synchronized(this) {
            if (barcodeFormats.isEmpty()) {
                // An empty list rebuilds the detector without a format restriction.
                detector!!.release()
                detector = BarcodeDetector.Builder(context).build()
            } else {
                detector!!.release()
                var barcodeFormat = 0
                for (format in barcodeFormats) {
                    // Formats are OR-ed into a bitmask. Formats with no mapping return 0 and add
                    // nothing.
                    barcodeFormat = barcodeFormat or getGVFormat(format)
                }
                detector = BarcodeDetector.Builder(context).setBarcodeFormats(barcodeFormat).build()
            }
        }
    }

    /**
     * Decode a given frame of raw data and return a barcode result if present.
     *
     * @param data             data of frame
     * @param width            width of frame
     * @param height           height of frame
     * @param frameOrientation orientation
     * @return decoded result, or null if no barcodes could be recognized
     */
    @Synchronized
    override fun decodeWithState(
        data: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): BarcodeScanningResult? {
        var state: BarcodeScanningResult? = null
        // compareAndSet(false, false) succeeds only when the flag is already false and leaves it
        // unchanged, so it acts as a read that returns null when scanning is disabled.
        if (barcodeScanEnabled.compareAndSet(false, false)) return null

        if (!sapManager.isLicenseActive()) {
            throw RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.")
        }

        if (detector != null && detector!!.isOperational()) {
            val buffer = ByteBuffer.wrap(data)
            // The data is passed as NV21 with the given width and height. frameOrientation is
            // not handed to the frame.
            val frame = Frame.Builder().setImageData(buffer, width, height, ImageFormat.NV21).build()
            val barcodes = detector!!.detect(frame)

            // Only the first detected barcode is returned, and any others are dropped.
            if (barcodes.size() > 0) {
                val barcode = barcodes.valueAt(0)
                val text = barcode.rawValue
                // These bytes are re-encoded from the text with Kotlin's default UTF-8
                // charset, not read from the symbol.
                val rawBytes = barcode.rawValue.toByteArray()
                val pts = barcode.cornerPoints

                val cornerPoints = getCornerPoints(pts)
                val format = getAppFormat(barcode.format)
                state = BarcodeScanningResult(text, rawBytes, cornerPoints, format)
            }

        }
        return state
    }


    /**
     * Decode a given frame of raw data and return the first barcode lying inside [finderRect], if present.
     *
     * @param data             data of frame
     * @param width            width of frame
     * @param height           height of frame
     * @param frameOrientation orientation
     * @param finderRect       the finder rectangle in view coordinates
     * @return decoded result, or null if no barcodes could be recognized
     */
    override fun decodeWithState(
        data: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect
    ): BarcodeScanningResult? {
        var state: BarcodeScanningResult? = null
        // Same monitor as setBarcodeFormatsFilter, so the detector stays the same for the whole
        // decode.
        synchronized(this) {
            if (barcodeScanEnabled.compareAndSet(false, false)) return null

            if (!sapManager.isLicenseActive()) {
                throw RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.")
            }

            if (detector != null && detector!!.isOperational()) {
                // At 90 and 270 degrees width and height swap, so the horizontal extent of the
                // finder space is the frame height.
                val bufferWidth = if (frameOrientation == 0 || frameOrientation == 180) width else height
                // Convert the coordinates as per camera view properties
                val finderWidth =
                    if (frameOrientation == 0 || frameOrientation == 180) finderRect.width() else finderRect.height()
                val finderHeight =
                    if (frameOrientation == 0 || frameOrientation == 180) finderRect.height() else finderRect.width()
                val left =
                    if (frameOrientation == 0 || frameOrientation == 180) finderRect.left else finderRect.top
                // Example: with orientation 90, height 720 and finderRect (100,200,300,500),
                // bufferWidth is 720, left is 200, top is 720-300=420 and width/height are
                // 300/200, giving the rect (200,420,500,620).
                val top =
                    if (frameOrientation == 0 || frameOrientation == 180) finderRect.top else bufferWidth - finderRect.right

                val rect = Rect(
                    left, top,
                    finderWidth + left, finderHeight + top
                )

                val buffer = ByteBuffer.wrap(data)
                val frame = Frame.Builder().setImageData(buffer, width, height, ImageFormat.NV21).build()
                val barcodes = detector!!.detect(frame)

                for (i in 0 until barcodes.size()) {
                    val barcode = barcodes.valueAt(i)
                    val code = barcode.boundingBox
                    // A barcode counts only if its bounding box lies wholly inside the finder.
                    // Partial overlaps are skipped, and the first match in the detector's
                    // order wins.
                    if (rect.contains(code)) {
                        val text = barcode.rawValue
                        val rawBytes = barcode.rawValue.toByteArray()
                        val pts = barcode.cornerPoints

                        val cornerPoints = getCornerPoints(pts)
                        val format = getAppFormat(barcode.format)

                        state = BarcodeScanningResult(text, rawBytes, cornerPoints, format)
                        break
                    }
                }
            }
        }
        return state

    }

    /**
     * Release the detector once scanning is over; the decode methods must not be called after this.
     */
    @Synchronized
    fun release() {
        detector?.release()
    }

    private fun getCornerPoints(cornerPoints: Array<Point>): Array<ResultPoint> {
        val resultPoints = ArrayList<ResultPoint>()
        for (point in cornerPoints) {
            resultPoints.add(ResultPoint(point.x, point.y))
        }
        return resultPoints.toTypedArray()
    }

    private fun getAppFormat(googleVisionFormat: Int): BarcodeFormat {
        when (googleVisionFormat) {
            Barcode.CODE_128 -> return BarcodeFormat.CODE_128
            Barcode.CODE_39 -> return BarcodeFormat.CODE_39
            Barcode.CODE_93 -> return BarcodeFormat.CODE_93
            Barcode.CODABAR -> return BarcodeFormat.CODABAR
            Barcode.DATA_MATRIX -> return BarcodeFormat.DATA_MATRIX
            Barcode.EAN_13 -> return BarcodeFormat.EAN_13
            Barcode.EAN_8 -> return BarcodeFormat.EAN_8
            Barcode.ITF -> return BarcodeFormat.ITF
            Barcode.QR_CODE -> return BarcodeFormat.QR_CODE
            Barcode.UPC_A -> return BarcodeFormat.UPC_A
            Barcode.UPC_E -> return BarcodeFormat.UPC_E
            Barcode.PDF417 -> return BarcodeFormat.PDF_417
            Barcode.AZTEC -> return BarcodeFormat.AZTEC
        }

        // Any format code not matched above is reported as UNKNOWN.
        return BarcodeFormat.UNKNOWN
    }

    private fun getGVFormat(barcodeFormat: BarcodeFormat): Int {
        when (barcodeFormat) {
            BarcodeFormat.CODE_128 -> return Barcode.CODE_128
            BarcodeFormat.CODE_39 -> return Barcode.CODE_39
            BarcodeFormat.CODE_93 -> return Barcode.CODE_93
            BarcodeFormat.CODABAR -> return Barcode.CODABAR
            BarcodeFormat.DATA_MATRIX -> return Barcode.DATA_MATRIX
            BarcodeFormat.EAN_13 -> return Barcode.EAN_13
            BarcodeFormat.EAN_8 -> return Barcode.EAN_8
            BarcodeFormat.ITF -> return Barcode.ITF
            BarcodeFormat.QR_CODE -> return Barcode.QR_CODE
            BarcodeFormat.UPC_A -> return Barcode.UPC_A
            BarcodeFormat.UPC_E -> return Barcode.UPC_E
            BarcodeFormat.PDF_417 -> return Barcode.PDF417
            BarcodeFormat.AZTEC -> return Barcode.AZTEC
            // These have no counterpart in the detector library, so they contribute nothing to the
            // filter.
            BarcodeFormat.ALL_FORMATS, BarcodeFormat.MAXICODE, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_EAN_EXTENSION, BarcodeFormat.UNKNOWN -> return 0
        }

        return 0
    }
}
