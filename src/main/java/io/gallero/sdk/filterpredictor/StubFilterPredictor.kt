/*
 * Predicts no filter: every bitmap yields ImageFilterType.NONE without being inspected.
 */
package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageFilterType

class StubFilterPredictor : FilterPredictor {

    override fun predict(bitmap: Bitmap): ImageFilterType {
        return ImageFilterType.NONE
    }

}
