/*
 * Cleans a FileInfo entity by asking the thumbnail cache manager to remove that entity's
 * thumbnail.
 */
package com.belnonex.hidrive.manager.entity_cache_cleaner

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager

class FileInfoThumbnailCacheCleaner(
    private val thumbnailCacheManager: ThumbnailCacheManager<FileInfo>
) : EntityCacheCleaner<FileInfo> {

    override fun clean(entity: FileInfo) {
        thumbnailCacheManager.removeThumbnail(entity)
    }
}
