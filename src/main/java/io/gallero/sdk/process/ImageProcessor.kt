package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.PointF
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.gallero.sdk.dispose.Disposable
import io.gallero.sdk.process.adapter.ImageFilterTuneTypeAdapter
import io.gallero.sdk.process.adapter.ImageFilterTypeAdapter
import io.gallero.sdk.process.adapter.PointFAdapter

/**
 * Holds one core processor, created on first use. Every access goes through mutex, so calls on one
 * instance run one at a time.
 */
class ImageProcessor : Disposable {
    private var coreImageProcessor: io.gallero.sdk.core.processor.ImageProcessor? = null
    private val mutex = Object()
    /**
     * Operations are sent to the core processor as JSON. These adapters decide how points, tune
     * types and filter types appear in that JSON.
     */
    private var adapter: Gson = GsonBuilder()
        .registerTypeAdapter(PointF::class.java, PointFAdapter())
        .registerTypeAdapter(ImageFilterTuneType::class.java, ImageFilterTuneTypeAdapter())
        .registerTypeAdapter(ImageFilterType::class.java, ImageFilterTypeAdapter())
        .create()

    /**
     * Abstract with a private constructor, so it is never instantiated. It only holds constants.
     */
    abstract class FilterTuneType {
        private constructor()

        companion object {
            // Ids 0 to 17 are plain integers, and each must stay unique. Renumbering one changes
            // what an existing value means.
            const val IMAGE_TUNE_BRIGHTNESS = 0
            const val IMAGE_TUNE_CONTRAST = 1
            const val IMAGE_TUNE_SATURATION_BALANCE_LOWER_OFFSET = 2
            const val IMAGE_TUNE_SATURATION_BALANCE_UPPER_OFFSET = 3
            const val IMAGE_TUNE_VIBRANCE = 4
            const val IMAGE_TUNE_BLACK_POINT = 5
            const val IMAGE_TUNE_WHITE_POINT = 6
            const val IMAGE_TUNE_SATURATION = 7
            const val IMAGE_TUNE_TINT = 8
            const val IMAGE_TUNE_TEMPERATURE = 9
            const val IMAGE_TUNE_SHADOW = 10
            const val IMAGE_TUNE_HIGHLIGHTS = 11
            const val IMAGE_TUNE_SPECIAL_CONTRAST = 12

            /**
             * This tuner is using neutral tune values instead of zerolevel values for better
             * image processing so all values in range between 0 and 255 will be unmodified:
             * IMAGE_TUNE_WHITE_POINT - do nothing
             * IMAGE_TUNE_WHITE_POINT_ZERO_BASED - do nothing
             */
            const val IMAGE_TUNE_WHITE_POINT_ZERO_BASED = 13

            /**
             * This tuner is using neutral tune values instead of zerolevel values for better
             * image processing so all values in range between 0 and 255 will be unmodified:
             * IMAGE_TUNE_BLACK_POINT - do nothing
             * IMAGE_TUNE_BLACK_POINT_ZERO_BASED - do nothing
             */
            const val IMAGE_TUNE_BLACK_POINT_ZERO_BASED = 14

            /**
             * This tuner is using not using a range value from 0 to 128 to 255.
             * like White point and Black point which involves in rescale brightness curve.
             * This tuner is involves in S-curve change:
             * IMAGE_TUNE_CONTRAST used documented contrast value
             * IMAGE_TUNE_CONTRAST_ZERO_BASED will be centered to 128
             */
            const val IMAGE_TUNE_CONTRAST_ZERO_BASED = 15

            /**
             * IMAGE_TUNE_COMBINED_WHITE_BLACK_POINT combines Tuner of:
             * IMAGE_TUNE_WHITE_POINT_ZERO_BASED and IMAGE_TUNE_BLACK_POINT_ZERO_BASED to provide
             * a single tuner that allow modifying White Point and Balck Pont at the same time,
             * make the transformation curve be linear in between the White Point and Black Point.
             */
            const val IMAGE_TUNE_COMBINED_WHITE_BLACK_POINT = 16

            /**
             * IMAGE_TUNE_COMBINED_SATURATION_ZERO_BASED combines Tuner of:
             * IMAGE_TUNE_SATURATION_BALANCE_LOWER_OFFSET and
             * IMAGE_TUNE_SATURATION_BALANCE_UPPER_OFFSET
             * to provide a single tuner that allow modifying saturation
             */
            const val IMAGE_TUNE_COMBINED_SATURATION_ZERO_BASED = 17
        }
    }

    /**
     * Releases the core processor and clears the reference. A later process call builds a new one,
     * so this object stays usable.
     */
    override fun dispose() {
        synchronized(mutex) {
            coreImageProcessor?.dispose()
            coreImageProcessor = null
        }
    }

    @Deprecated(
        "Deprecated in favor of explicitly named method",
        ReplaceWith("processBitmap(image, operations, forceCpu)")
    )
    /**
     * Plain alias kept for existing callers. It behaves exactly like processBitmap.
     */
    fun process(image: Bitmap, operations: List<Operation>, forceCpu: Boolean = false): Bitmap =
        processBitmap(image, operations, forceCpu)
    /**
     * Process a bitmap with a bunch of operations.
     */
    fun processBitmap(image: Bitmap, operations: List<Operation>, forceCpu: Boolean = false): Bitmap {
        synchronized(mutex) {
            // Rebuilt when never created or already disposed. The check and the use share one
            // lock, so dispose cannot slip in between.
            if (coreImageProcessor == null || coreImageProcessor!!.isDisposed()) {
                coreImageProcessor = io.gallero.sdk.core.processor.ImageProcessor()
            }
            val ops = adapter.toJson(operations)
            // Non-null here because it was assigned above under the same lock.
            return coreImageProcessor!!.processBitmap(image, ops, forceCpu)
        }
    }

    /**
     * Process a bitmap with a single operation.
     */
    fun processBitmap(image: Bitmap, operation: Operation, forceCpu: Boolean = false): Bitmap =
        processBitmap(image, listOf(operation), forceCpu)

    /**
     * Process NV21 bytearray with operations. Resulting bitmap always have ARGB_8888 format.
     */
    fun processNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        operations: List<Operation>,
        forceCpu: Boolean = false
    ): Bitmap {
        synchronized(mutex) {
            // Same lazy rebuild as processBitmap.
            if (coreImageProcessor == null || coreImageProcessor!!.isDisposed()) {
                coreImageProcessor = io.gallero.sdk.core.processor.ImageProcessor()
            }

            val ops = adapter.toJson(operations)
            return coreImageProcessor!!.processNv21(nv21, width, height, ops, forceCpu)
        }
    }

    /**
     * Process NV21 bytearray with operation. Resulting bitmap always have ARGB_8888 format.
     */
    fun processNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        operation: Operation,
        forceCpu: Boolean = false
    ): Bitmap {
        // Wraps the single operation in a one-element list, so both overloads take the same path.
        return processNv21(nv21, width, height, listOf(operation), forceCpu)
    }

    fun processJpeg(jpeg: ByteArray, operations: List<Operation>, forceCpu: Boolean = false): Bitmap {
        synchronized(mutex) {
            // Same lazy rebuild as processBitmap. Serialization and processing both stay inside
            // the lock.
            if (coreImageProcessor == null || coreImageProcessor!!.isDisposed()) {
                coreImageProcessor = io.gallero.sdk.core.processor.ImageProcessor()
            }
            val ops = adapter.toJson(operations)
            return coreImageProcessor!!.processJpeg(jpeg, ops, forceCpu)
        }
    }

    fun processJpeg(jpeg: ByteArray, operation: Operation, forceCpu: Boolean = false): Bitmap =
        processJpeg(jpeg, listOf(operation), forceCpu)
}
