/*
 * Holds a remote target operation's type, source and starting path. JvmOverloads lets Java callers
 * omit fileInfos, which defaults to empty.
 */
package com.belnonex.hidrive.activity.filebrowser

import com.belnonex.hidrive.core.api.dal.FileInfo

data class RemoteTargetOperationsParams @JvmOverloads constructor(
    val type: RemoteTargetOperationsActivity.Type,
    val source: RemoteTargetOperationsActivity.Source,
    val initialPath: String,
    val fileInfos: List<FileInfo> = emptyList()
)
