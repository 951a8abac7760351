/*
 * Turns an OrderFreeAccountResponse into an OrderFreeAccountEntity. Every raw field goes through
 * the injected NormalizationStrategy, so values that may be missing become the plain, non-null
 * values the entity needs.
 */
package com.belnonex.hidrive.api.bll.registration

import com.belnonex.free.bll.order_free_account.OrderFreeAccountResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl

class OrderFreeAccountResponseTransformer(
        private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<OrderFreeAccountResponse, OrderFreeAccountEntity> {

    override fun transform(response: OrderFreeAccountResponse): OrderFreeAccountEntity {
        val data = response.data

        // data may be null, so each field is read with ?. and the strategy must turn null into a
        // usable value.
        val responseCode = normalizationStrategy.normalize(data?.return_code)
        val redirectUrl = normalizationStrategy.normalizeUrl(data?.redirect_url)
        // A missing data object or a missing error list gives an empty list, not null.
        val errors = data?.errors
                ?.map { OrderFreeAccountEntity.OrderFreeAccountError(normalizationStrategy.normalize(it.error_msg),
                        normalizationStrategy.normalize(it.field_name)) }
                ?: emptyList()

        return OrderFreeAccountEntity(responseCode, redirectUrl, errors)
    }
}
