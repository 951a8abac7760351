/*
 * Turns an access token response into a PrivateTokenEntity that holds only an access token and a
 * refresh token, each passed through the normalization strategy.
 */
package com.belnonex.hidrive.core.api.oath.gateway

import com.belnonex.hidrive.api.oauth.gateway.GetAccessTokenResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.PrivateTokenEntity

class PrivateGetAccessTokenResponseTransformer(private val refreshToken: String,
                                               private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl())
    : ResponseTransformer<GetAccessTokenResponse, PrivateTokenEntity> {

    override fun transform(response: GetAccessTokenResponse) =
            with(normalizationStrategy) {
                // The refresh token comes from the constructor, not from the response, so any
                // refresh_token the response carries is dropped.
                PrivateTokenEntity(
                        normalize(response.access_token),
                        normalize(refreshToken)
                )
            }

}
