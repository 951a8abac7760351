/*
 * Wraps another rshare transformer and overlays the file-side fields of its ShareLinkEntity with
 * values from one fixed RemoteFileInfo. transform first runs the wrapped transformer on the
 * response, then copies its share fields into a new ShareLinkEntity, while path, remoteFileInfoId,
 * decoded name, content length and image info come from the stored file. Because the file is fixed
 * per instance, each instance is meant for shares of that single file.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.RshareResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

// Transforms the rshare response and fills path, id, name, size and image info from the given remote file
class FillShareLinkEntityFromRshareByCorrespondingRemoteFileInfo(
    private val remoteFileInfo: RemoteFileInfo,
    private val transformer: ResponseTransformer<RshareResponse, ShareLinkEntity>
) : ResponseTransformer<RshareResponse, ShareLinkEntity> {
    /**
     * Inside transformer.run the bare transform(response) call resolves to the wrapped
     * transformer, not to this method, so it does not recurse.
     */
    override fun transform(response: RshareResponse): ShareLinkEntity = transformer.run {
        transform(response).let {
            val isWritable = it.isWritable
            // A fresh entity is built rather than copied, so the file-side values replace whatever
            // the wrapped transformer put there; hasPasswordProtection is stored as the method's
            // result at this moment.
            ShareLinkEntity(
                createdTimestampInSeconds = it.createdTimestampInSeconds,
                path = remoteFileInfo.path,
                timeToLiveInSeconds = it.timeToLiveInSeconds,
                downloadMaxCount = it.downloadMaxCount,
                downloadsCount = it.downloadsCount,
                downloadUri = it.downloadUri,
                id = it.id,
                lastModifiedTimestampInSeconds = it.lastModifiedTimestampInSeconds,
                password = it.password,
                status = it.status,
                writable = isWritable,
                fileType = it.fileType,
                remoteFileInfoId = remoteFileInfo.id,
                validUntilInSeconds = it.validUntilInSeconds,
                readable = it.readable,
                remaining = it.remaining,
                hasPasswordProtection = it.hasPasswordProtection(),
                remoteFileInfoName = remoteFileInfo.decodedName,
                remoteFileInfoContentLength = remoteFileInfo.contentLength,
                remoteFileInfoImageInfo = remoteFileInfo.imageInfo
            )
        }
    }
}
