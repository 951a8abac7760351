/*
 * Converts a ShareLinkPublicInfoResponse into a ShareLinkPublicInfo by running its has_password
 * and id fields through a normalization strategy.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.public_info

import com.belnonex.hidrive.api.bll.sharelink.public_info.ShareLinkPublicInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.ShareLinkPublicInfo

/**
 * The strategy is a var, so a replacement set after construction takes effect on the next
 * transform call.
 */
class ShareLinkPublicInfoResponseTransformer(var normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()) :
    ResponseTransformer<ShareLinkPublicInfoResponse, ShareLinkPublicInfo> {

    override fun transform(response: ShareLinkPublicInfoResponse): ShareLinkPublicInfo {
        // with brings the strategy's normalize functions into scope for both response fields.
        return with(normalizationStrategy) {
            // The arguments are positional, so has_password must stay first and id second to match
            // the constructor.
            ShareLinkPublicInfo(
                normalize(response.has_password),
                normalize(response.id)
            )
        }
    }
}
