/*
 * Turns CameraX preview frames into bitmaps in two steps that share no state. convertYUV420toNV21
 * copies the crop rectangle of an ImageProxy's Y, U and V planes into one NV21 byte array.
 * convertNV21ToBitmap reads an array in that layout, compresses it to JPEG in memory, decodes the
 * JPEG and rotates the result when an orientation is given.
 */
package io.gallero.sdk.ui.camera.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream

object PreviewImageUtil {

    /**
     * This method converts an image, represented as a byte array in the NV21 format,
     * to a Bitmap with the specified parameters.
     *
     * @param imageWidth The width of the image;
     * @param imageHeight The height of the image;
     * @param imageOrientation The orientation of the image with respect to horizontal.
     * @return A converted [Bitmap] with the specified parameters.
     */
    @JvmStatic
    fun convertNV21ToBitmap(nv21Image: ByteArray, imageWidth: Int, imageHeight: Int, imageOrientation: Int = 0): Bitmap {
        // The whole frame is encoded at quality 100 into an in-memory stream, and use closes the
        // stream once its bytes are copied out.
        val imageBytes = ByteArrayOutputStream().use {
            YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null).compressToJpeg(
                Rect(0, 0, imageWidth, imageHeight), 100, it)
            it.toByteArray()
        }

        // The JPEG round trip is how NV21 data becomes a decodable bitmap here.
        var bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        if(imageOrientation != 0) {
            val matrix = Matrix().apply { postRotate(imageOrientation.toFloat()) }
            // Applying the rotation matrix to the full source makes a new bitmap whose sides swap
            // for 90 or 270 degrees, e.g. 640x480 at 90 yields 480x640.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, false)
        }

        return bitmap
    }

    /**
     * This function converts [ImageProxy] into a byte array in the NV21 format.
     */
    @SuppressLint("UnsafeOptInUsageError")
    @JvmStatic
    fun convertYUV420toNV21(image: ImageProxy): ByteArray {
        val crop = image.cropRect
        val format = image.format
        val width = crop.width()
        val height = crop.height()
        val planes = image.planes
        // Sized from the format's bits per pixel. For YUV_420_888 this is 12, so a 640x480 crop
        // needs 640*480*12/8 = 460800 bytes: 307200 of luma, then 153600 of interleaved chroma.
        val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
        // One scratch row, sized to the luma stride, is reused for every strided row of every
        // plane.
        val rowData = ByteArray(planes[0].rowStride)

        var channelOffset = 0
        var outputStride = 1
        for (i in planes.indices) {
            when (i) {
                0 -> {
                    channelOffset = 0
                    outputStride = 1
                }
                1 -> {
                    // NV21 stores chroma as V,U pairs after the luma, so U (plane 1) starts one
                    // byte after V. For 640x480, V fills 307200, 307202, ... and U fills 307201,
                    // 307203, ...
                    channelOffset = width * height + 1
                    outputStride = 2
                }
                2 -> {
                    channelOffset = width * height
                    outputStride = 2
                }
            }

            val buffer = planes[i].buffer
            val rowStride = planes[i].rowStride
            val pixelStride = planes[i].pixelStride

            // Chroma planes are subsampled by two in each direction, so their size and crop origin
            // are halved; a 640x480 crop reads 320x240 chroma samples per plane.
            val shift = if (i == 0) 0 else 1
            val w = width shr shift
            val h = height shr shift
            // Starts at the crop's top-left sample inside the plane rather than at the buffer's
            // first byte.
            buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
            for (row in 0 until h) {
                var length: Int
                // Bulk copy is possible only when samples are contiguous and go to contiguous
                // output, which needs outputStride 1 and so only happens for plane 0.
                if (pixelStride == 1 && outputStride == 1) {
                    length = w
                    buffer[data, channelOffset, length]
                    channelOffset += length
                } else {
                    // Reads only up to the row's last needed sample, e.g. 320 samples with
                    // pixelStride 2 read 639 bytes, then keeps every pixelStride-th byte.
                    length = (w - 1) * pixelStride + 1
                    buffer[rowData, 0, length]
                    for (col in 0 until w) {
                        data[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
                // Skips the row padding to reach the next row's start. This is not done after the
                // final row, because the buffer may end right after its last sample and moving
                // further could pass its limit.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }
        return data
    }
}
