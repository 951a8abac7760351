/*
 * Computes thumbnail dimensions under a pixel budget read once at construction from the system
 * display. The budget is the screen's pixel count, capped at 2,097,152; that cap is used outright
 * when the screen reports zero pixels. Both calcMaxSize overloads scale to that budget.
 * calcCroppedSize ignores the budget and only trims one source side to the wanted ratio.
 */
package com.belnonex.hidrive.core.utils.thumbnails

import android.content.res.Resources
import kotlin.math.pow

class ThumbnailSizeCalculatorImpl : ThumbnailSizeCalculator {
    companion object {
        const val COMMON_THUMBNAIL_PIXEL_COUNT_RESTRICTION: Int = 1024 * 1024 * 2
    }

    private val maxThumbnailPixelCount: Int = run {
        val dm = Resources.getSystem().displayMetrics
        val screenPixelCount = dm.widthPixels * dm.heightPixels
        if (screenPixelCount == 0 || screenPixelCount >= COMMON_THUMBNAIL_PIXEL_COUNT_RESTRICTION) {
            COMMON_THUMBNAIL_PIXEL_COUNT_RESTRICTION
        } else {
            screenPixelCount
        }
    }

    /**
     * Here the ratio is width over height. With a budget of 1,000,000 and a ratio of 4.0, w =
     * sqrt(4,000,000) = 2000 and h = 500.
     */
    override fun calcMaxSize(srcAspectRatio: Float): ThumbnailSize {
        // srcAspectRatio = w / h
        // wanted size: S = w * h
        // S = w * w / srcAspectRatio =>
        // w = (S * srcAspectRatio)^(1/2)
        // h = w / srcAspectRatio
        val w = (maxThumbnailPixelCount * srcAspectRatio).pow(0.5f).toInt()
        val h = (w / srcAspectRatio).toInt()

        return RawThumbnailSize(w, h)
    }

    override fun calcMaxSize(srcWidth: Int, srcHeight: Int): ThumbnailSize {
        val totalPixelCount = srcWidth * srcHeight
        return if (totalPixelCount > maxThumbnailPixelCount) {
            // The coefficient is sqrt(budget / total), so both sides shrink by the same factor and
            // the area lands near the budget. For example, 4000x3000 (12,000,000 pixels) against
            // 2,097,152 gives about 0.418, which yields 1672x1254. Sources at or under the budget
            // pass through unchanged.
            val normalizationCoefficient = (1.0f * totalPixelCount / maxThumbnailPixelCount).pow(-0.5f)
            RawThumbnailSize((normalizationCoefficient * srcWidth).toInt(), (normalizationCoefficient * srcHeight).toInt())
        } else {
            RawThumbnailSize(srcWidth, srcHeight)
        }
    }

    override fun calcCroppedSize(srcWidth: Int, srcHeight: Int, outAspectRatio: Float): ThumbnailSize {
        val srcAspectRatio = srcWidth.toFloat() / srcHeight
        // A source narrower than the target ratio keeps its width and loses height. Otherwise it
        // keeps its height and loses width. For example, 1000x500 at ratio 1.0 gives 500x500.
        return if (srcAspectRatio < outAspectRatio) {
            val h = (srcWidth.toFloat() / outAspectRatio).toInt()
            RawThumbnailSize(srcWidth, h)
        } else {
            val w = (srcHeight * outAspectRatio).toInt()
            RawThumbnailSize(w, srcHeight)
        }
    }


}
