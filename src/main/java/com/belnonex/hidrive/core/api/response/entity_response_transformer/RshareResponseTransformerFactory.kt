/*
 * Builds an rshare transformer for each RemoteFileInfo, wrapping that file info together with one
 * shared RshareResponseTransformer, which every created transformer reuses.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.RshareResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

internal class RshareResponseTransformerFactory(
        private val rshareResponseTransformer: ResponseTransformer<RshareResponse, ShareLinkEntity> = RshareResponseTransformer()
) {
    /**
     * Each call makes a new wrapper, so the factory itself holds no per-file state.
     */
    fun create(remoteFileInfo: RemoteFileInfo): ResponseTransformer<RshareResponse, ShareLinkEntity> =
            FillShareLinkEntityFromRshareByCorrespondingRemoteFileInfo(remoteFileInfo, rshareResponseTransformer)
}
