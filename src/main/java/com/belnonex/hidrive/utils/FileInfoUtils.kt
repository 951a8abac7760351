@file:JvmName("FileInfoUtils")

package com.belnonex.hidrive.utils

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.utils.FileUtils

/**
 * Get "decoded path" of this file info, built from the decoded names of its cached parents
 */
fun FileInfo.getDecodedPath(cachedRemoteFileMgr: ICachedRemoteFileMgr): String =
  cachedRemoteFileMgr.findParent(this)?.let { parent -> "${parent.getDecodedPath(cachedRemoteFileMgr)}/$decodedName" }
    ?: decodedName

/**
 * Like [FileInfo.getFullPath], but with [FileInfo.getDecodedName] instead of [FileInfo.getName]
 */
fun FileInfo.getFullPathWithDecodedFileName(): String {
  // Only the last segment is decoded, so parent directories keep the names from fullPath.
  val parentDirPath = FileUtils.getParentDirPath(fullPath)
  return "${FileUtils.correctPath(parentDirPath)}$decodedName"
}
