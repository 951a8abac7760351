/*
 * Builds a three-level in-memory folder tree for the cache. A root folder holds a users folder,
 * which in turn holds the current user's folder, named after the stored user name. Only the root
 * node is returned, so callers reach the other two nodes through its children.
 */
package com.belnonex.hidrive.manager

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.provider.HidrivePathProvider

import java.util.ArrayList

import javax.inject.Inject

class FileCacheStructureFactory @Inject constructor(
    private val pathProvider: HidrivePathProvider
) {

    fun create(): RemoteFileInfo {
        val cacheRootFolderName = pathProvider.cacheRootFolderName
        val usersFolderPath = pathProvider.usersFolderPath
        // The root uses its folder name as both its path and its name.
        val rootInfo = createFileInfo(
            cacheRootFolderName,
            cacheRootFolderName
        )
        // The root's child list is assigned here before the users folder is added to it.
        rootInfo.setChilds(ArrayList())

        val cacheUserFolderName = pathProvider.cacheUserFolderName
        val userInfo = createFileInfo(usersFolderPath, cacheUserFolderName)

        rootInfo.childs.add(userInfo)

        val currentUserFolderPath = pathProvider.currentUserFolderPath
        val userName = PreferenceSettingsManager.getUserName()
        val currentUserInfo = createFileInfo(currentUserFolderPath, userName)
        userInfo.childs.add(currentUserInfo)

        return rootInfo
    }

    private fun createFileInfo(path: String, name: String): RemoteFileInfo {
        // All three nodes are built with the same fixed arguments. Only the path and the name
        // differ between them.
        return RemoteFileInfo(
            "",
            path,
            name,
            true,
            Long.MIN_VALUE,
            Long.MIN_VALUE,
            0,
            false,
            true,
            true,
            false,
            "",
            null
        )
    }
}
