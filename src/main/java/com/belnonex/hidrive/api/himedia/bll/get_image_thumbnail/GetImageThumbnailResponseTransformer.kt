/*
 * Decodes a thumbnail response stream into an Android Bitmap with BitmapFactory; the stream is
 * read but not closed here, so closing it is left to the caller.
 */
package com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import java.io.InputStream

class GetImageThumbnailResponseTransformer: ResponseTransformer<InputStream, Bitmap> {

    override fun transform(response: InputStream): Bitmap {
        return BitmapFactory.decodeStream(response)
    }
}
