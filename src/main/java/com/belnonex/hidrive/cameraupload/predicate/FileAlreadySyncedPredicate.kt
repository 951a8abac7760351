/*
 * Decides whether a local document file has already been uploaded by querying the cached remote
 * file manager. A file counts as synced only when two checks pass. First, the cache holds an entry
 * at the file's computed upload path. Second, it holds a file whose hash equals either the local
 * file's own hash or a hash built for the modify-suffixed form of its name. Each cache query goes
 * through RxUtil.blockingGet.
 */
package com.belnonex.hidrive.cameraupload.predicate

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider
import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.utils.FileUtils
import com.belnonex.hidrive.core.utils.hash.Sha1Hash
import com.belnonex.hidrive.utils.RxUtil

class FileAlreadySyncedPredicate(private val cachedRemoteFileMgr: ICachedRemoteFileMgr,
                                 private val pathsProvider: UploadPathsProvider) : Predicate<DocumentFileContract> {

    override fun satisfied(documentFile: DocumentFileContract): Boolean {
        return isFileAlreadySynced(documentFile)
    }

    private fun isFileAlreadySynced(localFile: DocumentFileContract): Boolean {
        val localOriginalFileHash = localFile.mHash()
        val modifiedFileHash = createModifiedFileHash(localFile)
        val uploadFilePath = getFileUploadFilePath(localFile)

        // Both hashes are computed above before this line runs. So when the path is not cached,
        // the && skips only the hash lookups, not the hashing.
        return isFileCached(uploadFilePath) && hashesAreEqual(localOriginalFileHash, modifiedFileHash)
    }

    private fun getFileUploadFilePath(localFile: DocumentFileContract) =
            "${pathsProvider.getFinalUploadDirPath(localFile)}/${localFile.name}"

    /**
     * A null result from the blocking get is treated as not cached.
     */
    private fun isFileCached(path: String) =
            RxUtil.blockingGet(cachedRemoteFileMgr.containsFileByPath(path)) ?: false

    /**
     * Checks the original hash first and queries the modified hash only when that lookup is not
     * true. A null result counts as a miss.
     */
    private fun hashesAreEqual(originalFileHash: String, modifiedFileHash: String): Boolean {
        if (RxUtil.blockingGet(cachedRemoteFileMgr.containsFileWithHash(originalFileHash)) == true) {
            return true
        }

        return RxUtil.blockingGet(cachedRemoteFileMgr.containsFileWithHash(modifiedFileHash)) == true
    }

    /**
     * Combines the suffixed name with the local file's length and last-modified time. A changed
     * size or timestamp therefore gives a different hash.
     */
    private fun createModifiedFileHash(localFile: DocumentFileContract): String =
            Sha1Hash.mHash(FileUtils.makeFileNameWithModifySuffix(localFile.name), localFile.length(), localFile.lastModified())
}
