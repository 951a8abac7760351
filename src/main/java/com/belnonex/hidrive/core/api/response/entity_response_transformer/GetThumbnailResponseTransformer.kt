/*
 * Decodes a thumbnail stream into a Bitmap with the decoder's default size and scaling, unlike the
 * cropped variant that passes width, height and CROPPED.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import android.graphics.Bitmap
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder
import java.io.IOException
import java.io.InputStream

class GetThumbnailResponseTransformer(
    private val thumbnailDecoder: ThumbnailDecoder
) : ResponseTransformer<InputStream, Bitmap> {
    override fun transform(response: InputStream): Bitmap {
        // The stream is closed by use in every case, and null from the decoder becomes an
        // IOException.
        response.use {
            return thumbnailDecoder.decodeImage(it) ?: throw IOException("Can't decode thumbnail")
        }
    }
}
