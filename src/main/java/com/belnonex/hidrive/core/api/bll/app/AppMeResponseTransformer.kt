/*
 * Maps a raw AppMeResponse into an AppMe by passing every field through a NormalizationStrategy.
 * Nested developer and refresh-token fields are read with safe calls. A missing nested object
 * therefore hands null to the strategy instead of throwing. The homepage and publication URL go
 * through normalizeUrl, and all other fields go through normalize.
 */
package com.belnonex.hidrive.core.api.bll.app

import com.belnonex.hidrive.api.bll.app.AppMeResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.AppMe

/**
 * Callers may pass their own strategy; otherwise NormalizationStrategyImpl is used.
 */
class AppMeResponseTransformer(private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()) : ResponseTransformer<AppMeResponse, AppMe> {

    override fun transform(response: AppMeResponse): AppMe {
        // Arguments are positional, so their order must match the AppMe constructor's parameter
        // order. Swapping two values of the same type would compile but misassign those fields.
        return AppMe(
                normalizationStrategy.normalize(response.created),
                normalizationStrategy.normalize(response.developer?.email),
                normalizationStrategy.normalize(response.developer?.name),
                normalizationStrategy.normalizeUrl(response.homepage),
                normalizationStrategy.normalize(response.id),
                normalizationStrategy.normalize(response.may_publish),
                normalizationStrategy.normalize(response.name),
                normalizationStrategy.normalize(response.private_folder),
                normalizationStrategy.normalize(response.private_folder_id),
                normalizationStrategy.normalizeUrl(response.publication_url),
                normalizationStrategy.normalize(response.refresh_token?.expires),
                normalizationStrategy.normalize(response.refresh_token?.expires_in),
                normalizationStrategy.normalize(response.refresh_token?.instance_id),
                normalizationStrategy.normalize(response.refresh_token?.scope),
                normalizationStrategy.normalize(response.status))
    }
}
