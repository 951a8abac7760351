/*
 * Wraps a RemoteFileInfo in an Update, Insert or Delete tag that describes a cache merge
 * operation.
 */
package com.belnonex.hidrive.manager.merger

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

sealed class RemoteFileInfoCacheMergerItem(val entity: RemoteFileInfo) {
    class Update(entity: RemoteFileInfo) : RemoteFileInfoCacheMergerItem(entity)
    class Insert(entity: RemoteFileInfo) : RemoteFileInfoCacheMergerItem(entity)
    class Delete(entity: RemoteFileInfo) : RemoteFileInfoCacheMergerItem(entity)

    override fun equals(other: Any?): Boolean {
        /**
         * Two items are equal only when they are the same subclass and their entities are equal,
         * so Insert(x) never equals Delete(x), and hashCode mixes in the class to match.
         */
        return if (other != null && this::class.java == other::class.java) {
            val anotherItem = other as RemoteFileInfoCacheMergerItem
            anotherItem.entity == entity
        } else {
            false
        }
    }

    override fun hashCode(): Int = 31 * this::class.java.hashCode() + entity.hashCode()
}
