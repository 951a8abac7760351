/*
 * Turns a remote file listing response, with its nested members and rshare entries, into a
 * RemoteFileInfo tree. transform calls createNormalizedRemoteFileInfo, which normalizes each
 * scalar field, converts image info and recurses into members to build children whose paths are
 * joined from the parent path. Shares are attached last, because each share transformer is created
 * by the factory from the finished file object and the results are then set through setShares.
 * Only directory and file share types are converted; the others are dropped.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity.RshareResponse
import com.belnonex.hidrive.api.response.entity.ShareType
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import java.io.File

/**
 * Only code in this module can call the constructor to swap the share factory or the normalization
 * strategy.
 */
class RemoteFileInfoResponseTransformer internal constructor(
    private val rshareResponseTransformerFactory: RshareResponseTransformerFactory = RshareResponseTransformerFactory(),
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<RemoteFileInfoResponse, RemoteFileInfo> {
    companion object {
        private const val DIR_TYPE = "dir"
        /**
         * Converts the response's second-based mtime and ctime to milliseconds.
         */
        private const val MILLISECONDS_IN_SECOND = 1_000L
    }

    /**
     * Built with the same normalization strategy, so image width and height are normalized the
     * same way as the file's own fields.
     */
    private val imageResponseTransformer: ImageInfoResponseTransformer =
        ImageInfoResponseTransformer(normalizationStrategy)

    override fun transform(response: RemoteFileInfoResponse): RemoteFileInfo {
        return createNormalizedRemoteFileInfo(response)
    }

    private fun transformShares(
        shares: List<RshareResponse>,
        remoteFileInfo: RemoteFileInfo
    ): List<ShareLinkEntity> =
        shares
            .filter { canHandleRshareType(it.share_type) }
            .map {
                // A new share transformer is created for each share, bound to the owning file.
                rshareResponseTransformerFactory.create(remoteFileInfo).transform(it)
            }

    /**
     * An exact comparison with the Directory and File values; any other string, even one differing
     * only in case, is filtered out.
     */
    private fun canHandleRshareType(rshareType: String): Boolean =
        rshareType == ShareType.Directory.value || rshareType == ShareType.File.value

    private fun transformChildren(
        children: List<RemoteFileInfoResponse>,
        parentPath: String
    ): List<FileInfo> =
        children.map {
            // Each child's path is built from the parent path and its normalized name, not from
            // its own response path; for example, parent /docs and name a.txt give /docs/a.txt
            // where the separator is /. The recursion goes as deep as the response nests.
            createNormalizedRemoteFileInfo(
                it,
                concatPath(
                    parentPath,
                    normalizationStrategy.normalizeUrl(it.name)
                )
            )
        }

    /**
     * A given path overrides the response's path; the top-level call passes none and uses the
     * normalized response path.
     */
    private fun createNormalizedRemoteFileInfo(response: RemoteFileInfoResponse, path: String? = null): RemoteFileInfo {
        val id: String = normalizationStrategy.normalize(response.id)
        val remoteFilePath: String = path ?: normalizationStrategy.normalizeUrl(response.path)
        val name: String = normalizationStrategy.normalizeUrl(response.name)
        val isDir: Boolean = isDirectory(normalizationStrategy.normalize(response.type))
        // For example, an mtime of 1700 becomes 1,700,000 ms.
        val lastModificationTime = normalizationStrategy.normalize(response.mtime) * MILLISECONDS_IN_SECOND
        val creationTime = normalizationStrategy.normalize(response.ctime) * MILLISECONDS_IN_SECOND
        val length = normalizationStrategy.normalize(response.size)
        val readable: Boolean = normalizationStrategy.normalize(response.readable)
        val writable: Boolean = normalizationStrategy.normalize(response.writable)
        val isTeamFolder: Boolean = normalizationStrategy.normalize(response.teamfolder)
        val nMembers: Int = normalizationStrategy.normalize(response.nmembers)
        val mHash: String = normalizationStrategy.normalize(response.mhash)
        val image: ImageInfo? = response.image?.let {
            imageResponseTransformer.transform(it)
        }
        // Shares start empty because the share transformers need the finished RemoteFileInfo; the
        // also block below fills them in.
        val shares: List<ShareLinkEntity> = emptyList()
        val children: List<FileInfo> = response.members?.let {
            transformChildren(it, remoteFilePath)
        } ?: emptyList()
        return RemoteFileInfo(
            id = id,
            path = remoteFilePath,
            name = name,
            isDir = isDir,
            lastModificationTime = lastModificationTime,
            creationTime = creationTime,
            length = length,
            isReadable = readable,
            isWritable = writable,
            isTeamFolder = isTeamFolder,
            nMembers = nMembers,
            mHash = mHash,
            image = image,
            shares = shares,
            children = children
        ).also { remoteFileInfo ->
            val transformedShares = response.rshare?.let {
                transformShares(it, remoteFileInfo)
            } ?: emptyList()
            // setShares changes the object that was already built, so the returned instance
            // carries the transformed shares; a null rshare list leaves them empty.
            remoteFileInfo.setShares(transformedShares)
        }
    }

    /**
     * Only the exact normalized type "dir" counts as a directory.
     */
    private fun isDirectory(type: String): Boolean = type == DIR_TYPE

    private fun concatPath(vararg paths: String): String {
        val seperator = File.separator
        return StringBuilder().apply {
            paths.forEachIndexed { index, path ->
                append(path)
                // A separator is added only between parts, and only when the part does not already
                // end with one; for example, /docs/ and b give /docs/b, and docs and b give
                // docs/b. A leading separator on a later part is not stripped.
                if (!path.endsWith(seperator) && index < paths.size - 1) append(seperator)
            }
        }.toString()
    }
}
