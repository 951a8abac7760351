/*
 * Turns a RemoteFileInfo into its database row. A missing id or decoded name becomes an empty
 * string, the stored path is made to end in the file's name, and the name's collation key is added
 * as bytes.
 */
package com.belnonex.hidrive.db.room.transformation

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity
import com.belnonex.hidrive.manager.CollationUtil

class RemoteFileInfoToRemoteFileInfoDatabaseEntityTransformation :
    Transformation<RemoteFileInfo, RemoteFileInfoDatabaseEntity> {

    /**
     * Locks on this instance, so concurrent calls on one instance run one at a time.
     */
    @Synchronized
    override fun transform(from: RemoteFileInfo): RemoteFileInfoDatabaseEntity {
        // Argument order must match the entity constructor. The sizeWasCalculated flag and the
        // collation key are written here but never read back by the reverse transformation.
        return RemoteFileInfoDatabaseEntity(
            from.id ?: "",
            from.path.normalizeRemoteFileInfoPath(from.name),
            from.name,
            from.isDirectory,
            from.lastModified,
            from.creationTime,
            from.contentLength,
            from.sizeWasCalculated(),
            from.isHidden,
            from.isReadable,
            from.isWritable,
            from.isTeamfolder,
            from.membersCount,
            from.mHash,
            from.imageInfo,
            if (from.hasDecodedName()) from.decodedName else "",
            from.exportedDirectoryKey,
            CollationUtil.getCollationKey(from.name).toByteArray()
        )
    }

    /**
     * Appends the name unless the path already is the name or already ends with "/name". For
     * example, "/docs" with "a.txt" gives "/docs/a.txt", "/docs/" gives "/docs/a.txt" through the
     * second branch, and "/docs/a.txt" or "a.txt" stay as they are.
     */
    private fun String.normalizeRemoteFileInfoPath(name: String): String = when {
        this != name && !endsWith("/$name") && !endsWith("/") -> "$this/$name"
        this != name && !endsWith("/$name") -> this + name
        else -> this
    }

}
