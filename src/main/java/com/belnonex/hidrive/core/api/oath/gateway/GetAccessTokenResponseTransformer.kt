/*
 * Maps a raw access token response onto a TokenEntity and passes every field through the
 * normalization strategy. The strategy defaults to NormalizationStrategyImpl and a caller can
 * supply another.
 */
package com.belnonex.hidrive.core.api.oath.gateway

import com.belnonex.hidrive.api.oauth.gateway.GetAccessTokenResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.TokenEntity

class GetAccessTokenResponseTransformer(private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl())
    : ResponseTransformer<GetAccessTokenResponse, TokenEntity> {

    override fun transform(response: GetAccessTokenResponse): TokenEntity {
        with(normalizationStrategy) {
            // These arguments are positional, so they must follow TokenEntity's constructor order:
            // access token, type, expiry, refresh token, scope, alias and user id.
            return TokenEntity(
                    normalize(response.access_token),
                    normalize(response.token_type),
                    normalize(response.expires_in),
                    normalize(response.refresh_token),
                    normalize(response.scope),
                    normalize(response.alias),
                    normalize(response.userid)
            )
        }
    }

}
