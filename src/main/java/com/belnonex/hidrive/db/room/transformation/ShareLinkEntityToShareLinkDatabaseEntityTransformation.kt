/*
 * Turns a ShareLinkEntity into its database row with defaults for the nullable fields it reads.
 * Missing text becomes an empty string, a missing status becomes EXPIRED and a missing file type
 * becomes FILE.
 */
package com.belnonex.hidrive.db.room.transformation

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity.FileType.FILE
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity.Status
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity

class ShareLinkEntityToShareLinkDatabaseEntityTransformation :
    Transformation<ShareLinkEntity, ShareLinkDatabaseEntity> {

    /**
     * File name, size and image info come from the linked file; with no file the row gets an empty
     * name, size 0 and null image info.
     */
    override fun transform(from: ShareLinkEntity) = ShareLinkDatabaseEntity(
        from.createdTimestampInSeconds,
        from.timeToLiveInSeconds,
        from.lastModifiedTimestampInSeconds,
        from.downloadMaxCount,
        from.downloadsCount,
        from.downloadUri ?: "",
        from.path ?: "",
        from.id ?: "",
        from.password ?: "",
        from.status ?: Status.EXPIRED,
        from.isWritable,
        from.fileType ?: FILE,
        from.pid ?: "",
        from.validUntilInSeconds,
        from.readable,
        from.remaining,
        from.hasPasswordProtection(),
        if (from.file != null) from.file.name else "",
        from.file?.contentLength ?: 0L,
        from.file?.imageInfo
    )
}
