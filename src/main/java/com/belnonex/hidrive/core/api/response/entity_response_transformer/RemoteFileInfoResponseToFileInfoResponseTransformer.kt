/*
 * Exposes RemoteFileInfoResponseTransformer under a FileInfo result type, passing each call
 * through unchanged, so code that expects a transformer yielding FileInfo can reuse the same
 * conversion.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.FileInfo

class RemoteFileInfoResponseToFileInfoResponseTransformer(
    private val remoteFileInfoResponseTransformer: RemoteFileInfoResponseTransformer = RemoteFileInfoResponseTransformer()
) : ResponseTransformer<RemoteFileInfoResponse, FileInfo> {
    /**
     * The RemoteFileInfo result is returned as its FileInfo supertype.
     */
    override fun transform(response: RemoteFileInfoResponse): FileInfo =
        remoteFileInfoResponseTransformer.transform(response)
}
