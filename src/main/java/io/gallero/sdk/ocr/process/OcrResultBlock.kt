package io.gallero.sdk.ocr.process

import android.graphics.Rect
import android.graphics.RectF

/** Data set that holds all information about as detected text */
data class OcrResultBlock(
    /** Recognized text  */
    @JvmField val text: String,

    /**
     * Bounding rectangle of the recognized text block
     */
    @JvmField val boundingBox: RectF,

    /** Raw coordinates of bounding rectangle of the recognized text block */
    @JvmField val boundingBoxWithImageSize: Rect,

    @JvmField val confidenceValue: Float,

    @JvmField val blockType: OcrResultBlockType
) {
    /**
     * Granularity of a block, from the largest unit down to the smallest.
     */
    enum class OcrResultBlockType {
        PARAGRAPH,
        LINE,
        WORD
    }
}
