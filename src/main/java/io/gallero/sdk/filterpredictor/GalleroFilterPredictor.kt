/*
 * Builds the library filter predictor from the model file path that BlobManager supplies, then
 * turns each bitmap's predicted code into an ImageFilterType.
 */
package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.process.ImageFilterType
import java.io.IOException

class GalleroFilterPredictor(blobManager: BlobManager) : FilterPredictor {

    private val filterPredictor: io.gallero.filterpredictor.FilterPredictor =
            io.gallero.filterpredictor.FilterPredictor(
                    try {
                        blobManager.getFilterPredictionModelFile().path
                    } catch (e: IOException) {
                        // A missing model stops construction with an unchecked exception, so no
                        // instance exists without a model.
                        throw RuntimeException("Filter prediction TensorFlow model file is not available.")
                    }
            )

    override fun predict(bitmap: Bitmap): ImageFilterType {
        return ImageFilterType.getByCode(filterPredictor.predict(bitmap))
    }

}
