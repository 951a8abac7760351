/*
 * Holds a native image processor handle and forwards Bitmap, NV21 or JPEG input plus an operations
 * string to NativeImageProcessor, which returns a Bitmap. The handle is created when the object is
 * built. It is released through an ImageProcessorDisposer, wrapped in a Disposer, whose dispose
 * calls dtor with the same pointer. Call dispose once processing is finished; isDisposed reports
 * the Disposer's state.
 */
package io.gallero.sdk.core.processor

import android.graphics.Bitmap

import io.gallero.sdk.dispose.Disposable
import io.gallero.sdk.dispose.Disposer

/**
 * This class allows modification of a given image using the given image operations.
 */
class ImageProcessor : Disposable {
    /**
     * A value of zero means native creation failed; the init block checks for this.
     */
    private var pointer = ctor()
    private lateinit var disposer : Disposer

    init {
        // The Disposer is built before the zero check, so it already exists when construction
        // throws.
        disposer = Disposer(this, ImageProcessorDisposer(this, pointer))
        if (pointer == 0L) {
            throw IllegalStateException("Failed to create native resources.")
        }
    }

    override fun dispose() : Unit {
        disposer.dispose()
    }

    @Deprecated("Deprecated in favor of explicitly named method", ReplaceWith("processBitmap(image, operations, forceCpu)"))
    fun process(image: Bitmap, operations: String, forceCpu: Boolean = false) : Bitmap {
        return processBitmap(image, operations, forceCpu)
    }

    fun processBitmap(image: Bitmap, operations: String, forceCpu: Boolean = false) : Bitmap {
        // Every process method forwards the stored pointer, which this class never reassigns after
        // construction.
        return processImage(pointer, image, operations, forceCpu)
    }

    fun processNv21(nv21: ByteArray, width: Int, height: Int, operations: String, forceCpu: Boolean = false) : Bitmap {
        return processNv21(pointer, nv21, width, height, operations, forceCpu)
    }

    fun processJpeg(jpeg: ByteArray, operations: String, forceCpu: Boolean = false) : Bitmap {
        return processJpeg(pointer, jpeg, operations, forceCpu)
    }

    fun isDisposed() : Boolean {
        return disposer.isDisposed()
    }

    private fun ctor() : Long = NativeImageProcessor.ctor()
    private fun dtor(ptr: Long) : Unit = NativeImageProcessor.dtor(ptr)
    private fun processImage(ptr: Long, image: Bitmap, operations: String, forceCpu: Boolean) : Bitmap = NativeImageProcessor.processImage(ptr, image, operations, forceCpu)
    private fun processNv21(ptr: Long, nv21: ByteArray, width: Int, height: Int, operations: String, forceCpu: Boolean) : Bitmap = NativeImageProcessor.processNv21(ptr, nv21, width, height, operations, forceCpu)
    private fun processJpeg(ptr: Long, jpeg: ByteArray, operations: String, forceCpu: Boolean) : Bitmap = NativeImageProcessor.processJpeg(ptr, jpeg, operations, forceCpu)

    /**
     * Keeps the processor and the pointer so the release step can call the private dtor with the
     * handle taken at construction.
     */
    private class ImageProcessorDisposer(
        private val processor : ImageProcessor,
        private val pointer : Long
    ) : Disposable {
        override fun dispose() : Unit {
            processor.dtor(pointer)
        }
    }
}
