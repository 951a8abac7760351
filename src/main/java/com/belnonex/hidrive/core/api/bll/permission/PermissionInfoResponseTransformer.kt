/*
 * Turns a permission response into PermissionInfo. The path goes through URL normalization, while
 * the read and write flags go through plain normalization.
 */
package com.belnonex.hidrive.core.api.bll.permission

import com.belnonex.hidrive.api.bll.permission.PermissionInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.PermissionInfo

/**
 * Transforms [PermissionInfoResponse] to [PermissionInfo] instance.
 * @property normalizationStrategy NormalizationStrategy - strategy of normalization of response.
 */
internal class PermissionInfoResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<PermissionInfoResponse, PermissionInfo> {

    override fun transform(response: PermissionInfoResponse): PermissionInfo {
        // Same receiver pattern as the changelog entry transformer: normalize and normalizeUrl
        // resolve on the strategy, and the inline return leaves transform directly.
        normalizationStrategy.apply {
            // The arguments are positional, so their order must match PermissionInfo's
            // constructor: path, then readable, then writable.
            return PermissionInfo(
                normalizeUrl(response.path), normalize(response.readable), normalize(response.writable)
            )
        }
    }
}
