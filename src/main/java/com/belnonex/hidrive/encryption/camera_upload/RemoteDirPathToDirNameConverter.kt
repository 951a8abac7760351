/*
 * Resolves a remote directory path to a display name inside a deferred Single. It prefers cached
 * file metadata and falls back to parsing the path string.
 */
package com.belnonex.hidrive.encryption.camera_upload

import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.utils.FileUtils

import io.reactivex.Single

import javax.inject.Inject

class RemoteDirPathToDirNameConverter @Inject constructor(private val cachedRemoteFileMgr: ICachedRemoteFileMgr) : Converter<String, Single<String>> {

    override fun convert(value: String): Single<String> =
            Single.fromCallable {
                cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(value)?.let {
                    // The decoded name wins; the raw name is used when no decoded name exists. An
                    // uncached path falls through to extraction from the path.
                    it.decodedName ?: it.name
                }
                        ?: FileUtils.extractDirectoryName(value)
            }
}
