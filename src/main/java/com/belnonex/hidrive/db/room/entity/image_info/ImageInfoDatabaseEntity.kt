/*
 * Value holder for image width and height; the secondary constructor copies both from any
 * ImageInfo.
 */
package com.belnonex.hidrive.db.room.entity.image_info

import com.belnonex.hidrive.core.api.dal.ImageInfo

data class ImageInfoDatabaseEntity(
        override val width: Int,
        override val height: Int
) : ImageInfo {

    constructor(imageInfo: ImageInfo)
            : this(imageInfo.width,
            imageInfo.height)
}
