/*
 * Turns the server's reply to a file-creation request into a RemoteFileInfo. Each field of the
 * response first goes through the injected normalization strategy, with path and name using its
 * URL variant. Timestamps are then scaled from seconds to milliseconds. A hash is derived from
 * type, name, size and modification time before the value object is built.
 */
package com.belnonex.hidrive.core.api.bll.file.create

import com.belnonex.hidrive.api.bll.file.create.CreateFileResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.utils.hash.FileInfoUtil

class CreateFileResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<CreateFileResponse, RemoteFileInfo> {

    override fun transform(response: CreateFileResponse): RemoteFileInfo {
        val id = normalizationStrategy.normalize(response.id)
        val normalizedPathFromResponse = normalizationStrategy.normalizeUrl(response.path)
        val name = normalizationStrategy.normalizeUrl(response.name)
        val isDirectory = isDirectory(normalizationStrategy.normalize(response.type))
        // The conversion happens before hashing, so mHash below sees milliseconds; for example, an
        // mtime of 5 becomes 5000.
        val modificationDate = convertSecondsToMilliseconds(normalizationStrategy.normalize(response.mtime))
        val creationTime = convertSecondsToMilliseconds(normalizationStrategy.normalize(response.ctime))
        val size = normalizationStrategy.normalize(response.size)
        val readable = normalizationStrategy.normalize(response.readable)
        val writeable = normalizationStrategy.normalize(response.writable)
        val teamfolder = normalizationStrategy.normalize(response.teamfolder)
        // The hash is built from the already converted values, so changing any of these four
        // inputs changes the hash stored on the result.
        val lowLevelHash = FileInfoUtil.mHash(
            isDirectory,
            name,
            size,
            modificationDate
        )
        // A new file has no members and no image info yet.
        return RemoteFileInfo(
            id,
            normalizedPathFromResponse,
            name,
            isDirectory,
            modificationDate,
            creationTime,
            size,
            isReadable = readable,
            isWritable = writeable,
            isTeamFolder = teamfolder,
            nMembers = 0,
            mHash = lowLevelHash,
            image = null
        )
    }

    /**
     * This is a case-sensitive exact match: only "dir" yields true, while null or any other
     * string, such as "file", yields false.
     */
    private fun isDirectory(fileType: String?): Boolean = fileType == DIR_TYPE

    private fun convertSecondsToMilliseconds(seconds: Long): Long =
        seconds * MILLISECONDS_IN_SECOND

    companion object {
        private const val MILLISECONDS_IN_SECOND = 1000L
        private const val DIR_TYPE = "dir"
    }
}
