package io.gallero.sdk.binarization

import android.graphics.Bitmap
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import javax.inject.Inject

class ProcessorBitmapBinarizer @Inject constructor(
    private val imageProcessor: ImageProcessor,
): OcrPdfRenderer.BitmapBinarizer {
    /**
     * @param bitmap bitmap to binarize
     * @param recycle to recycle an original bitmap - make it unavailable but free some memory
     */
    override fun binarizeBitmap(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val binarizedBitmap = imageProcessor.processBitmap(bitmap, listOf(FilterOperation(ImageFilterType.BINARIZED)))
        // The source bitmap is recycled even when processing returns null.
        if (recycle) bitmap.recycle()
        // A null result is turned into an exception, so callers always get a bitmap back.
        return binarizedBitmap ?: throw NullPointerException()
    }
}
