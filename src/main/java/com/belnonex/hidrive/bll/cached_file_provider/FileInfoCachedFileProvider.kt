/*
 * Looks up the cache file for a FileInfo through the CacheManager and returns it only if it exists
 * on disk, otherwise null.
 */
package com.belnonex.hidrive.bll.cached_file_provider

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.manager.interfaces.CacheManager

import java.io.File

class FileInfoCachedFileProvider(private val cacheManager: CacheManager) : CachedFileProvider<FileInfo> {

    override fun provide(content: FileInfo): File? {
        val cacheFile = cacheManager.getCacheFile(content)
        return cacheFile?.takeIf(File::exists)
    }
}
