package io.gallero.sdk.util.bitmap

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt
import org.apache.commons.io.IOUtils
import org.apache.commons.lang.StringUtils

/**
 * Class for working with [Bitmap]
 */
object BitmapUtils {
    /**
     * Get [Rect] with image sizes
     *
     * @param path path to file
     * @return [Rect] with image sizes
     */
    @JvmStatic
    fun getBitmapBounds(path: String?): Rect {
        val rect = Rect()
        val options = BitmapFactory.Options()
        // Only the header is read, so decodeFile returns null and just fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        rect[0, 0, options.outWidth] = options.outHeight
        return rect
    }

    /**
     * Is came bitmap valid
     *
     * @param bitmap bitmap for check
     * @return true if bitmap is valid else false
     */
    @JvmStatic
    fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    /**
     * Determine content bounds of non transparent content
     *
     * @param bitmap image
     * @return [Rect] with bounds
     */
    @JvmStatic
    @Throws(NullPointerException::class)
    fun getContentBounds(bitmap: Bitmap?): Rect {
        if (bitmap == null) {
            throw NullPointerException("Bitmap is null")
        }
        // Minimums start past the last pixel and maximums at zero, so a fully transparent bitmap
        // yields Rect(width, height, 0, 0).
        var minX = bitmap.width
        var minY = bitmap.height
        var maxX = 0
        var maxY = 0
        for (y in 0 until bitmap.height) {
            for (x in 0 until bitmap.width) {
                val pixel = bitmap.getPixel(x, y)
                // Color.TRANSPARENT is 0, so a pixel with zero alpha but non-zero color channels
                // still counts as content.
                if (pixel != Color.TRANSPARENT) {
                    if (x < minX) {
                        minX = x
                    }
                    if (y < minY) {
                        minY = y
                    }
                    if (x > maxX) {
                        maxX = x
                    }
                    if (y > maxY) {
                        maxY = y
                    }
                }
            }
        }
        // right and bottom are the last content column and row themselves, not one past them.
        return Rect(minX, minY, maxX, maxY)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat?, quality: Int, file: File?) {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            bitmap.compress(format, quality, fos)
        } finally {
            // The stream is closed even if compress throws, and errors on close are swallowed.
            IOUtils.closeQuietly(fos)
        }
    }

    /**
     * Create Bitmap preview.
     * Return null if bitmap can't be decoded
     *
     * @param res          resources for bitmap from
     * @param drawableResId id of resources
     * @param reqWidth     required width for preview
     * @param reqHeight    required height for preview
     * @return Bitmap preview or null if can't be decoded
     */
    @JvmStatic
    fun createPreview(res: Resources?, drawableResId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (drawableResId <= 0) {
            return null
        }
        val options = BitmapFactory.Options()
        // The first pass reads only the size. inJustDecodeBounds must be reset before the second
        // pass, or that pass returns no bitmap.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, drawableResId, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(res, drawableResId, options)
    }

    /**
     * Create Bitmap preview. Return null if image was null
     *
     * @param image     image as byte array
     * @param reqWidth  required width for preview
     * @param reqHeight required height for preview
     * @return Bitmap preview or null
     */
    @JvmStatic
    fun createPreview(image: ByteArray?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (image == null) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(image, 0, image.size, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(image, 0, image.size, options)
    }

    /**
     * Create Bitmap preview. Return null if image was null
     *
     * @param image     image as Bitmap
     * @param reqWidth  required width for preview
     * @param reqHeight required height for preview
     * @return Bitmap preview or null
     */
    @JvmStatic
    fun createPreview(image: Bitmap?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (image == null) {
            return null
        }
        val sampleSize = calculateInSampleSize(reqWidth, reqHeight, image.width, image.height)
        // Integer division truncates odd sizes, and passing false as the filter flag skips
        // bilinear filtering.
        return Bitmap.createScaledBitmap(image, image.width / sampleSize, image.height / sampleSize, false)
    }

    /**
     * Calculate sample size for [Bitmap]
     *
     * @param options   [android.graphics.BitmapFactory.Options] with image sizes
     * @param reqWidth  required width for sample
     * @param reqHeight required height for sample
     * @return calculated sample size
     */
    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Despite the names, these are passed unsorted as width and height, and the private
        // overload handles orientation.
        val longestSide = options.outHeight
        val shortestSide = options.outWidth
        return calculateInSampleSize(reqWidth, reqHeight, shortestSide, longestSide)
    }

    /**
     * Calculate sample size for [Bitmap]
     *
     * @param reqWidth  required width for sample
     * @param reqHeight required height for sample
     * @param width     width of image for sample
     * @param height    height of image for sample
     * @return calculated sample size
     */
    private fun calculateInSampleSize(reqWidth: Int, reqHeight: Int, width: Int, height: Int): Int {
        // Raw height and width of image
        var width = width
        var height = height
        var inSampleSize = 1
        // Swapping when the image and the request share orientation pairs each image side with the
        // requested side of the same rank, shorter with shorter.
        if (width > height == reqWidth > reqHeight) {
            val tmp = width
            width = height
            height = tmp
        }
        if (width > reqHeight || height > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = width / 2
            // Because the sides are halved first, the loop stops once a side is within twice the
            // request. For example, 4000x3000 requested as 1000x750 gives 2, which is 2000x1500.
            val widthRatio = height / 2


            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    @JvmStatic
    fun decodeQuietly(path: String?, options: BitmapFactory.Options?): Bitmap? {
        // An empty path or a missing file or directory gives null instead of an exception, and
        // undecodable data also gives null.
        if (StringUtils.isEmpty(path)) {
            return null
        }
        var bitmap: Bitmap? = null
        val file = File(path)
        if (!file.exists() || !file.isFile) {
            return bitmap
        }
        bitmap = BitmapFactory.decodeFile(path, options)
        return bitmap
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null) {
                // This returns a mutable ARGB_8888 copy, so changes to the result do not reach the
                // drawable's own bitmap.
                return bitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
        }

        val bitmap: Bitmap
        // Drawables without an intrinsic size report -1 or 0, and createBitmap rejects those, so a
        // 1x1 bitmap is used instead.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        // This overwrites the drawable's bounds, which is a side effect visible to other users of
        // the drawable.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    @JvmStatic
    fun scaleIfNeeded(image: Bitmap, maxHeight: Int, maxWidth: Int): Bitmap {
        // The same instance is returned when it already fits, so callers must not recycle it as if
        // it were a copy.
        if (maxHeight >= image.height && maxWidth >= image.width) {
            return image
        } else {
            // One factor for both sides keeps the aspect ratio. For example, 4000x3000 with a max
            // of 1000x1000 gives k 0.25 and a result of 1000x750.
            val k = Math.min(maxWidth.toFloat() / image.width, maxHeight.toFloat() / image.height)
            return Bitmap.createScaledBitmap(image,
                    (k * image.width).roundToInt(),
                    (k * image.height).roundToInt(),
                    false)
        }
    }
}
