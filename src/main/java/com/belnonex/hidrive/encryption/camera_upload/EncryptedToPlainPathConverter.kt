/*
 * Turns a remote path into its decoded plain form inside a deferred Single, so the lookup runs
 * only on subscription. Paths that the encryption predicate does not match pass through unchanged.
 * Matching paths are resolved through the cached file entry and the file info decorator.
 */
package com.belnonex.hidrive.encryption.camera_upload

import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate

import io.reactivex.Single

import javax.inject.Inject

class EncryptedToPlainPathConverter @Inject constructor(private val encryptedRemoteFilePathPredicate: EncryptedRemoteFilePathPredicate,
                                                        private val fileInfoDecorator: IFileInfoDecorator,
                                                        private val cachedRemoteFileMgr: ICachedRemoteFileMgr) : Converter<String, Single<String>> {

    override fun convert(value: String): Single<String> =
            Single.fromCallable {
                if (encryptedRemoteFilePathPredicate.satisfied(value)) {
                    val fileFromCacheWithoutChildrenAndShares = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(value)
                    fileFromCacheWithoutChildrenAndShares?.let {
                        // Returns an empty string when the path has no cache entry or decoding
                        // yields nothing, so callers never get null.
                        fileInfoDecorator.getDecodedPath(fileFromCacheWithoutChildrenAndShares, cachedRemoteFileMgr).orNull()
                    } ?: ""
                } else {
                    value
                }
            }
}
