/*
 * Builds a display path for a remote file by prefixing a string-resource title to a transformed
 * path. The team-folders predicate, applied to the file's full path, picks both the prefix and the
 * path transformation. The Context is fetched on every call.
 */
package com.belnonex.hidrive.api.dal

import android.content.Context

import com.google.inject.Inject
import com.belnonex.hidrive.R
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.RemoteToLocalFilePathTransformation
import com.belnonex.hidrive.api.bll.file.transformation.team_folder.TeamFolderToLocalFilePathTransformation
import com.belnonex.hidrive.base.AppContextWrapper
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate
import com.belnonex.hidrive.utils.getDecodedPath

class ExifInfoMetaDataPathRetriever @Inject constructor(private val cachedRemoteFileMgr: ICachedRemoteFileMgr) {

    fun getRemotePathForFileInfo(fileInfo: FileInfo): String {
        val context: Context = AppContextWrapper.create().context
        val path: String
        // The predicate checks the raw fullPath, but the transformations receive the decoded path
        // from getDecodedPath, which uses cachedRemoteFileMgr.
        val isTeamFolderFile = TeamFoldersFilePredicate(context).satisfied(fileInfo.fullPath)
        path = if (isTeamFolderFile) {
            context.getString(R.string.team_folders_title) + TeamFolderToLocalFilePathTransformation(context)
                    .transform(fileInfo.getDecodedPath(cachedRemoteFileMgr))
        } else {
            // Every file the predicate rejects takes this branch, with the application name as its
            // prefix.
            context.getString(R.string.application_name) + RemoteToLocalFilePathTransformation()
                    .transform(fileInfo.getDecodedPath(cachedRemoteFileMgr))
        }
        return path
    }
}
