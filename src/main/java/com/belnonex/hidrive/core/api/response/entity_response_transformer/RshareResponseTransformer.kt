/*
 * Converts an rshare response into a ShareLinkEntity. It first repacks the rshare as either a
 * directory-share or a file-share response, then hands it to the matching transformer. The
 * share_type string picks the path: the directory value goes through ShareEntityResponse and
 * ShareEntityResponseTransformer, and the file value goes through ShareLinkEntityResponse and
 * ShareLinkEntityResponseTransformer. Any other value is rejected. Both delegate transformers are
 * constructor parameters with default instances, so either can be replaced.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.RshareResponse
import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse
import com.belnonex.hidrive.api.response.entity.ShareType
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

internal class RshareResponseTransformer(
        private val shareLinkEntityResponseTransformer: ResponseTransformer<ShareLinkEntityResponse, ShareLinkEntity> = ShareLinkEntityResponseTransformer(),
        private val shareEntityResponseTransformer: ResponseTransformer<ShareEntityResponse, ShareLinkEntity> = ShareEntityResponseTransformer()
) : ResponseTransformer<RshareResponse, ShareLinkEntity> {

    /**
     * share_type is compared with the value strings of the ShareType enum. A value that matches
     * neither falls to the else branch and throws IllegalArgumentException with the offending
     * value in the message, so no entity is produced for it.
     */
    override fun transform(response: RshareResponse) = when(response.share_type) {
        ShareType.Directory.value -> shareEntityResponseTransformer.transform(createShareEntityResponse(response))
        ShareType.File.value -> shareLinkEntityResponseTransformer.transform(createShareLinkEntityResponse(response))
        else -> throw IllegalArgumentException("Can't handle this Rshare.share_type value - '${response.share_type}'.")
    }

    /**
     * The arguments are positional and must follow the ShareLinkEntityResponse constructor order.
     * Only the fields the rshare carries are copied. Every other slot gets null and reaches the
     * normalization step in the delegate transformer as null.
     */
    private fun createShareLinkEntityResponse(rshareResponse: RshareResponse): ShareLinkEntityResponse = ShareLinkEntityResponse(
            rshareResponse.created,
            null,
            null,
            rshareResponse.maxcount,
            rshareResponse.count,
            null,
            rshareResponse.id,
            rshareResponse.last_modified,
            rshareResponse.password,
            rshareResponse.status,
            rshareResponse.writable,
            null,
            null,
            rshareResponse.readable,
            null,
            null,
            null,
            null,
            rshareResponse.share_type,
            null)

    /**
     * This does the same copying as above but in ShareEntityResponse parameter order. Here
     * share_type sits earlier in the list, and is_encrypted is passed as the final argument.
     */
    private fun createShareEntityResponse(rshareResponse: RshareResponse): ShareEntityResponse = ShareEntityResponse(
            rshareResponse.created,
            null,
            null,
            rshareResponse.maxcount,
            rshareResponse.count,
            null,
            rshareResponse.id,
            rshareResponse.last_modified,
            rshareResponse.password,
            rshareResponse.status,
            rshareResponse.writable,
            rshareResponse.share_type,
            null,
            null,
            null,
            rshareResponse.readable,
            null,
            null,
            null,
            null,
            rshareResponse.is_encrypted)
}
