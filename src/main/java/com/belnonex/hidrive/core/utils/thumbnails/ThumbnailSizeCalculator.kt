/*
 * Sizes thumbnails three ways: to a pixel budget from an aspect ratio or from a source size, or
 * cropped to a ratio.
 */
package com.belnonex.hidrive.core.utils.thumbnails

interface ThumbnailSizeCalculator {
    fun calcMaxSize(srcAspectRatio: Float): ThumbnailSize

    fun calcMaxSize(srcWidth: Int, srcHeight: Int): ThumbnailSize

    fun calcCroppedSize(srcWidth: Int, srcHeight: Int, outAspectRatio: Float): ThumbnailSize
}
