/*
 * Adapts the static calls of CachedFileSystemStorageManager to the CacheFileProvider interface,
 * passing the held Android Context into each load, existence check and delete.
 */
package com.belnonex.hidrive.migration.file_to_database_migration

import android.content.Context

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.manager.CachedFileSystemStorageManager

class CacheFileProviderImpl(private val context: Context) : CacheFileProvider {

    override fun getCache(): RemoteFileInfo = CachedFileSystemStorageManager.load(context)

    override fun isCacheFileExist(): Boolean = CachedFileSystemStorageManager.isCacheFileExist(context)

    override fun deleteCacheFile() = CachedFileSystemStorageManager.deleteCacheFile(context)
}
