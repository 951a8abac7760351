/*
 * Rebuilds a ShareLinkEntity from its stored database row by passing every column by position to
 * the constructor; only the image info needs a cast, to nullable ImageInfo.
 */
package com.belnonex.hidrive.db.room.transformation

import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity

class ShareLinkDatabaseEntityToShareLinkEntityTransformation :
    Transformation<ShareLinkDatabaseEntity, ShareLinkEntity> {

    /**
     * Nothing is named here, so two swapped fields of the same type would still compile.
     */
    override fun transform(from: ShareLinkDatabaseEntity) = ShareLinkEntity(
        from.createdTimestamp, from.path, from.timeToLive, from.downloadMaxCount, from.downloadsCount,
        from.downloadUri, from.entityId, from.lastModifiedTimestamp, from.password, from.status,
        from.writable, from.fileType, from.pid, from.valid_until, from.readable, from.remaining,
        from.has_password, from.fileName, from.fileSize, from.imageInfo as ImageInfo?
    )

}
