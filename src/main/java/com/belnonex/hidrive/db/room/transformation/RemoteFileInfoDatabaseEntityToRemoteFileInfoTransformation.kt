/*
 * Rebuilds a RemoteFileInfo from its stored database row, passing the columns by position to the
 * constructor and then setting the two values the constructor does not take.
 */
package com.belnonex.hidrive.db.room.transformation

import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity

class RemoteFileInfoDatabaseEntityToRemoteFileInfoTransformation :
    Transformation<RemoteFileInfoDatabaseEntity, RemoteFileInfo> {

    override fun transform(from: RemoteFileInfoDatabaseEntity) = RemoteFileInfo(
        from.entityId, from.path, from.name, from.isDirectory, from.lastModified, from.creationTime,
        from.contentLength, from.isHidden, from.isReadable, from.isWritable, from.isTeamfolder,
        from.membersCount, from.mHash, from.imageInfo as ImageInfo?
    ).also {
        it.exportedDirectoryKey = from.exportedDirectoryKey
        // The reverse transformation stores an empty string when there is no decoded name, so a
        // blank column is skipped and setDecodedName is not called.
        if (from.decodedName.isNotBlank()) it.setDecodedName(from.decodedName)
    }
}
