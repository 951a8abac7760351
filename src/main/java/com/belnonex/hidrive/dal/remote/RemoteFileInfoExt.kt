/*
 * Lists every ancestor directory path of a remote file, nearest parent first. It calls
 * FileUtils.getParentDirPath repeatedly until that returns an empty path.
 */
package com.belnonex.hidrive.dal.remote

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.utils.FileUtils

fun RemoteFileInfo.getParentPaths(): List<String> {
    var parentDirPath = FileUtils.getParentDirPath(path)
    val parentsPaths = mutableListOf<String>()
    while (parentDirPath.isNotEmpty()) {
        parentsPaths.add(parentDirPath)
        parentDirPath = FileUtils.getParentDirPath(parentDirPath)
    }
    return parentsPaths
}
