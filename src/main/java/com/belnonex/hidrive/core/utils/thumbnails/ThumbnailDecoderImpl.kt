/*
 * Builds image thumbnails in two passes. A bounds-only decode reads the source width and height,
 * then a second decode uses them to pick a power-of-two sample size and, for CROPPED, a centered
 * rectangle from ThumbnailSizeCalculator. File and stream inputs both end in the private
 * decodeImage, which builds the options and calls BitmapFactory. Videos go through ThumbnailUtils,
 * where only the requested size chooses the MICRO, MINI or FULL_SCREEN kind. The short overloads
 * pass UNDEFINED_DIMEN and DEFAULT, which makes the calculator's max size the target.
 */
package com.belnonex.hidrive.core.utils.thumbnails

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.ThumbnailUtils
import android.provider.MediaStore

import java.io.File
import java.io.IOException
import java.io.InputStream

import kotlin.math.max
import kotlin.math.min

class ThumbnailDecoderImpl(private val thumbnailSizeCalculator: ThumbnailSizeCalculator) :
    ThumbnailDecoder {

    override fun decodeVideo(src: File): Bitmap? {
        return decodeVideo(src, UNDEFINED_DIMEN, UNDEFINED_DIMEN, ScalingStrategy.DEFAULT)
    }

    /**
     * scalingStrategy is ignored here. For example, 80x80 gives MICRO_KIND, 300x200 gives
     * MINI_KIND, and the undefined -1 sizes give FULL_SCREEN_KIND.
     */
    override fun decodeVideo(src: File, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap? {
        return ThumbnailUtils.createVideoThumbnail(src.absolutePath,
            getVideoThumbnailKind(outWidth, outHeight)
        )
    }

    override fun decodeImage(src: File): Bitmap? {
        return decodeImage(src, UNDEFINED_DIMEN, UNDEFINED_DIMEN, ScalingStrategy.DEFAULT)
    }

    override fun decodeImage(src: InputStream): Bitmap? {
        return decodeImage(src, UNDEFINED_DIMEN, UNDEFINED_DIMEN, ScalingStrategy.DEFAULT)
    }

    /**
     * Only IOException is turned into null. Other exceptions thrown while decoding reach the
     * caller.
     */
    override fun decodeImage(src: File, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap? {
        return try {
            val options = getBitmapOptionsWithImageSize {
                BitmapFactory.decodeFile(src.path, it)
            }
            // The bounds pass consumed nothing from this stream, because it decoded by path. A
            // fresh stream is opened for the pixel decode and closed by use.
            src.inputStream().buffered().use {
                decodeImage(it, options.outWidth, options.outHeight, outWidth, outHeight, scalingStrategy)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    override fun decodeImage(src: InputStream, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap? {
        return try {
            // The whole stream is copied into memory because it must be read twice, once for
            // bounds and once for pixels. src itself is not closed here; only the in-memory copy
            // is closed by use.
            val bytes = src.readBytes()
            val options = getBitmapOptionsWithImageSize {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it)
            }

            bytes.inputStream().buffered().use {
                decodeImage(it, options.outWidth, options.outHeight, outWidth, outHeight, scalingStrategy)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * srcWidth and srcHeight are the real image size from the bounds pass, while outWidth and
     * outHeight are the requested target, which may be -1.
     */
    private fun decodeImage(src: InputStream, srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap? {
        val options = initOptions(srcWidth, srcHeight, outWidth, outHeight)
        return BitmapFactory.decodeStream(
            src,
            initDecodeRegion(srcWidth, srcHeight, outWidth, outHeight, scalingStrategy),
            options
        )
    }

    /**
     * With inJustDecodeBounds set, the decode fills only outWidth and outHeight, so the bitmap the
     * lambda returns is ignored.
     */
    private fun getBitmapOptionsWithImageSize(decode: (BitmapFactory.Options) -> Bitmap?): BitmapFactory.Options {
        return BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            decode(this)
        }
    }

    /**
     * For CROPPED with a positive target, the rectangle is centered on the source. For example, a
     * 4000x3000 source with a calculator result of 3000x3000 gives Rect(500, 0, 3500, 3000). Any
     * other case covers the whole source.
     */
    private fun initDecodeRegion(srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Rect {
        return if (ScalingStrategy.CROPPED == scalingStrategy && outWidth > 0 && outHeight > 0) {
            val croppedSize = thumbnailSizeCalculator.calcCroppedSize(srcWidth, srcHeight, outWidth.toFloat() / outHeight)
            val left = max(0, (srcWidth - croppedSize.width) / 2)
            val top = max(0, (srcHeight - croppedSize.height) / 2)
            // If the calculated size exceeds the source, left or top is clamped to 0 and the edge
            // to the source size, so the rectangle never leaves the image.
            val right = left + min(srcWidth, croppedSize.width)
            val bottom = top + min(srcHeight, croppedSize.height)
            Rect(left, top, right, bottom)
        } else {
            Rect(0,0, srcWidth, srcHeight)
        }
    }

    private fun initOptions(srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): BitmapFactory.Options {
        return BitmapFactory.Options().apply {
            // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            inPreferredConfig = Bitmap.Config.RGB_565
            inJustDecodeBounds = false
            // Only when both dimensions are non-positive, as with UNDEFINED_DIMEN, does the
            // calculator's max size become the target. If just one is non-positive, that value is
            // passed through as it is.
            inSampleSize =
                if (outWidth <= 0 && outHeight <= 0) {
                    val size = thumbnailSizeCalculator.calcMaxSize(srcWidth, srcHeight)
                    calcSampleSize(srcWidth, srcHeight, size.width, size.height)
                } else {
                    calcSampleSize(srcWidth, srcHeight, outWidth, outHeight)
                }
        }
    }

    /**
     * Worked example: a 4000x3000 source and a 500x500 target halve to 2000x1500. The loop then
     * doubles sampleSize 1→2→4 and stops at 4, because 1500/4 = 375 < 500. The decode is about
     * 1000x750. A source already within the target keeps 1.
     */
    private fun calcSampleSize(srcWidth: Int, srcHeight: Int, outWidth: Int, outHeight: Int): Int {
        var sampleSize = 1
        var height = srcHeight
        var width = srcWidth
        if (height > outHeight || width > outWidth) {
            height /= 2
            width /= 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than outHeight and outWidth.
            while (height / sampleSize >= outHeight && width / sampleSize >= outWidth) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }

    /**
     * Both sizes must fall inside a kind's bounds for it to be chosen. Negative values match no
     * range, so they fall through to FULL_SCREEN_KIND.
     */
    private fun getVideoThumbnailKind(outWidth: Int, outHeight: Int): Int {
        return if (outWidth in 0..MICRO_KIND_WIDTH && outHeight in 0..MICRO_KIND_HEIGHT) {
            MediaStore.Video.Thumbnails.MICRO_KIND
        } else if (outWidth in 0..MINI_KIND_WIDTH && outHeight in 0..MINI_KIND_HEIGHT) {
            MediaStore.Video.Thumbnails.MINI_KIND
        } else {
            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
        }
    }

    companion object {
        /**
         * Marks "no requested size". As a negative value it selects calcMaxSize in initOptions and
         * FULL_SCREEN_KIND for videos.
         */
        private const val UNDEFINED_DIMEN: Int = -1
        private const val MICRO_KIND_WIDTH: Int = 96
        private const val MICRO_KIND_HEIGHT: Int = 96
        private const val MINI_KIND_WIDTH: Int = 512
        private const val MINI_KIND_HEIGHT: Int = 384
    }

}
