/*
 * Decides whether a remote path is, or lies beneath, a top-level encrypted folder. It asks the
 * file info decorator about the path itself and then about each ancestor in turn, stopping at the
 * first match.
 */
package com.belnonex.hidrive.encryption

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator
import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.provider.HidrivePathUtils
import javax.inject.Inject

/**
 * This predicate checks if path lies in encrypted folder
 */
open class EncryptedRemoteFilePathPredicate @Inject constructor(
    private val fileInfoDecorator: IFileInfoDecorator,
    private val hidrivePathUtils: HidrivePathUtils,
) : Predicate<String> {

    override fun satisfied(value: String): Boolean = hasRootEncryptedFolderInPath(value)

    private fun hasRootEncryptedFolderInPath(path: String): Boolean =
        fileInfoDecorator.isTopLevelEncryptedFolder(RemoteFileInfo(path)) || let {
            val parentPath = hidrivePathUtils.getParentPath(path)
            // The walk ends on an empty parent or the root folder, so the root is never passed to
            // the decorator.
            parentPath.isNotEmpty() && !hidrivePathUtils.isRootFolder(parentPath) && hasRootEncryptedFolderInPath(parentPath)
        }
}
