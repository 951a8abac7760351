/*
 * Decodes video files, and image files or streams, into Bitmaps, optionally aimed at a target
 * width and height under a ScalingStrategy. Every method may return null instead of a bitmap.
 */
package com.belnonex.hidrive.core.utils.thumbnails

import android.graphics.Bitmap

import java.io.File
import java.io.InputStream

interface ThumbnailDecoder {
    fun decodeVideo(src: File): Bitmap?
    fun decodeVideo(src: File, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap?
    fun decodeImage(src: File): Bitmap?
    fun decodeImage(src: InputStream): Bitmap?
    fun decodeImage(src: File, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap?
    fun decodeImage(src: InputStream, outWidth: Int, outHeight: Int, scalingStrategy: ScalingStrategy): Bitmap?
}
