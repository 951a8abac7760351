package com.belnonex.hidrive.manager.merger

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

/**
 * Compares the children of a directory as loaded from the server with the cached ones, matched by
 * id: new children become Insert, changed ones (see FileInfo.isEqual) Update with the loaded
 * entity, and cached children the server no longer lists Delete. Unchanged children give no item.
 */
class RemoteFileInfoCacheMerger {

    fun merge(loaded: RemoteFileInfo, cached: RemoteFileInfo): List<RemoteFileInfoCacheMergerItem> {
        val cachedChildren = children(cached).toMutableList()
        val result = mutableListOf<RemoteFileInfoCacheMergerItem>()
        children(loaded).forEach { loadedChild ->
            val index = cachedChildren.indexOfFirst { it.id == loadedChild.id }
            if (index == -1) {
                result.add(RemoteFileInfoCacheMergerItem.Insert(loadedChild))
            } else {
                val cachedChild = cachedChildren.removeAt(index)
                if (!loadedChild.isEqual(cachedChild)) {
                    result.add(RemoteFileInfoCacheMergerItem.Update(loadedChild))
                }
            }
        }
        cachedChildren.forEach { result.add(RemoteFileInfoCacheMergerItem.Delete(it)) }
        return result
    }

    private fun children(dir: RemoteFileInfo): List<RemoteFileInfo> =
            dir.childs?.filterIsInstance<RemoteFileInfo>() ?: emptyList()
}
