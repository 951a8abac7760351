/*
 * Turns a share info response into a ShareInfo object by normalizing each of its five fields
 * through a strategy. The strategy defaults to NormalizationStrategyImpl and can be swapped,
 * because it is a public var.
 */
package com.belnonex.hidrive.core.api.bll.share.info

import com.belnonex.hidrive.api.bll.share.info.ShareInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.ShareInfo

/**
 * Transformer used for transform [ShareInfoResponse] to [ShareInfo]
 *
 * @param normalizationStrategy for get normalized values from [ShareInfoResponse]
 */
internal class ShareInfoResponseTransformer(
    var normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<ShareInfoResponse, ShareInfo> {

    /**
     * The strategy is read at every call, so reassigning it affects later transforms. The
     * arguments follow ShareInfo's constructor order: password flag, encryption flag, readable,
     * writable, then salt.
     */
    override fun transform(response: ShareInfoResponse): ShareInfo = with(normalizationStrategy) {
        ShareInfo(
            normalize(response.has_password),
            normalize(response.is_encrypted),
            normalize(response.readable),
            normalize(response.writable),
            normalize(response.salt)
        )
    }
}
