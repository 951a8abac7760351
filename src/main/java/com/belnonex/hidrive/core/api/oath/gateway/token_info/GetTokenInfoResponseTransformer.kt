/*
 * Reduces a token info response to a TokenInfo that carries only the normalized expiry value, and
 * reads no other field of the response.
 */
package com.belnonex.hidrive.core.api.oath.gateway.token_info

import com.belnonex.hidrive.api.oauth.gateway.token_info.TokenInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.TokenInfo

class GetTokenInfoResponseTransformer(private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl())
    : ResponseTransformer<TokenInfoResponse, TokenInfo> {

    override fun transform(response: TokenInfoResponse) =
            with(normalizationStrategy) {
                // The normalization strategy can be replaced through the constructor, and with
                // makes normalize resolve against whichever strategy is held.
                TokenInfo(
                        normalize(response.expires_in)
                )
            }

}
