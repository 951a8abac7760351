/*
 * Reconciles cached share links with a freshly loaded list by matching ids. Each loaded entity
 * gives one Update, None or Insert command, in loaded order. A working copy of the cache shrinks
 * as matches are found, and whatever is left becomes Delete commands at the end of the result.
 */
package com.belnonex.hidrive.manager.merger

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

class ShareLinkEntityMerger {

    fun merge(
        cached: List<ShareLinkEntity>,
        loaded: List<ShareLinkEntity>
    ): List<ShareLinkEntityMergerItem> {
        val cacheItemsToDelete = cached.toMutableList()
        val result: MutableList<ShareLinkEntityMergerItem> = mutableListOf()
        loaded.forEach { serverEntity ->
            val indexOfLocalItemWithServerId = cacheItemsToDelete.indexOfFirst { it.id == serverEntity.id }
            val localItem =  if (indexOfLocalItemWithServerId != -1) {
                // Remove new items in cache item list
                // other items should stay in cache item list to be deleted
                cacheItemsToDelete.removeAt(indexOfLocalItemWithServerId)
            } else {
                null
            }
            val mergerItem = if (localItem != null) {
                if (shouldUpdateCachedEntity(
                        loaded = serverEntity,
                        cached = localItem
                    )
                ) {
                    ShareLinkEntityMergerItem.Update(merge(local = localItem, loaded = serverEntity))
                } else {
                    ShareLinkEntityMergerItem.None(
                        cachedEntity = localItem,
                        loadedEntity = serverEntity
                    )
                }
            } else {
                ShareLinkEntityMergerItem.Insert(entity = serverEntity)
            }
            result.add(mergerItem)
        }
        // convert remaining cacheItemsToDelete items to `Delete` commands
        cacheItemsToDelete.forEach { result.add(ShareLinkEntityMergerItem.Delete(it)) }
        return result
    }

    private fun shouldUpdateCachedEntity(loaded: ShareLinkEntity, cached: ShareLinkEntity): Boolean {
        // The loaded entity must be strictly newer: a loaded timestamp of 200 against a cached 100
        // gives Update, while 100 against 100 gives None.
        return loaded.lastModifiedTimestampInSeconds > cached.lastModifiedTimestampInSeconds
    }

    private fun merge(local: ShareLinkEntity, loaded: ShareLinkEntity): ShareLinkEntity {
        // The local entity is ignored, so the update is a copy built only from the loaded entity.
        return ShareLinkEntity(loaded)
    }
}
