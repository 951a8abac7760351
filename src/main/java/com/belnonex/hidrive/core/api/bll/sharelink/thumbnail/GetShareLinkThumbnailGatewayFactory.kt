/*
 * Declares a factory for gateways that fetch a share link's thumbnail as a Bitmap, with optional
 * password and dimensions.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.thumbnail

import android.graphics.Bitmap

import com.belnonex.hidrive.api.bll.sharelink.thumbnail.GetShareLinkThumbnailGateway

interface GetShareLinkThumbnailGatewayFactory {

    fun create(id: String, password: String?, thumbnailWidth: Int?, thumbnailHeight: Int?):
            GetShareLinkThumbnailGateway<Bitmap>
}
