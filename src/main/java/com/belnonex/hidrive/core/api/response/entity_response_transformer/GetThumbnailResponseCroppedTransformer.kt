/*
 * Decodes a thumbnail stream into a Bitmap of the configured width and height, using the CROPPED
 * scaling strategy of the given ThumbnailDecoder.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import android.graphics.Bitmap
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder
import java.io.IOException
import java.io.InputStream

class GetThumbnailResponseCroppedTransformer(
    private val width: Int,
    private val height: Int,
    private val thumbnailDecoder: ThumbnailDecoder
) : ResponseTransformer<InputStream, Bitmap> {
    override fun transform(response: InputStream): Bitmap {
        // use closes the stream whether decoding returns, yields null or throws; a null result
        // becomes an IOException, so callers get either a Bitmap or an exception.
        response.use {
            return thumbnailDecoder.decodeImage(it, width, height, ScalingStrategy.CROPPED)
                ?: throw IOException("Can't decode thumbnail")
        }
    }
}
