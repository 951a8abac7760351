/*
 * Defines a factory that builds a Bitmap-producing thumbnail gateway for a given file path and
 * size.
 */
package com.belnonex.hidrive.core.api.bll.file.thumbnail

import android.graphics.Bitmap

import com.belnonex.hidrive.api.bll.file.thumbnail.GetThumbnailGateway

interface GetThumbnailGatewayFactory {

    fun create(
        filePath: String,
        width: Int,
        height: Int
    ): GetThumbnailGateway<Bitmap>
}
