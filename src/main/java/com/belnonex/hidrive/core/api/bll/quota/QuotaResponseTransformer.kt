/*
 * Converts a raw quota response into a Quota value object. Each of its five fields goes through a
 * normalization strategy first, and the strategy defaults to NormalizationStrategyImpl when none
 * is injected.
 */
package com.belnonex.hidrive.core.api.bll.quota

import com.belnonex.hidrive.api.bll.quota.QuotaResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.Quota
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota

/**
 * Transformer of [QuotaResponse] to [IQuota]
 */
class QuotaResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<QuotaResponse, IQuota> {

    /**
     * with makes the strategy the receiver, so every normalize call resolves on it. Arguments are
     * positional and must keep Quota's constructor order: name, quota, used, available, then usage
     * by snapshots.
     */
    override fun transform(response: QuotaResponse): IQuota = with(normalizationStrategy) {
        Quota(
            normalize(response.name),
            normalize(response.quota),
            normalize(response.used),
            normalize(response.available),
            normalize(response.usedbysnapshots)
        )
    }
}
