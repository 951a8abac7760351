package com.belnonex.hidrive.migration.file_to_database_migration

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

/**
 * Cache file provider
 */
interface CacheFileProvider {

    /**
     * Get cache file object;
     */
    fun getCache(): RemoteFileInfo

    /**
     * Is cache file exist
     */
    fun isCacheFileExist(): Boolean

    /**
     * Delete cache file
     */
    fun deleteCacheFile()
}
