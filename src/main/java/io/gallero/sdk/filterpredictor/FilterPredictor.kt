package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageFilterType

/**
 * Proposes the image filter that suits a picture best.
 */
interface FilterPredictor {

    fun predict(bitmap: Bitmap): ImageFilterType
}
