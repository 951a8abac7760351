/*
 * Builds an EmailRecipient whose address is the response's to field passed through the
 * normalization strategy, which defaults to NormalizationStrategyImpl.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.EmailRecipientEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.EmailRecipient

class EmailRecipientEntityResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<EmailRecipientEntityResponse, EmailRecipient> {
    /**
     * Whatever the strategy returns for a missing or odd to value becomes recipientEmail as it is;
     * this class adds no checks of its own.
     */
    override fun transform(response: EmailRecipientEntityResponse): EmailRecipient =
        EmailRecipient(recipientEmail = normalizationStrategy.normalize(response.to))
}
