/*
 * Converts an email-send response into an Email by running each done and failed recipient entry
 * through a recipient transformer, which defaults to EmailRecipientEntityResponseTransformer and
 * can be replaced through the constructor.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.EmailEntityResponse
import com.belnonex.hidrive.api.response.entity.EmailRecipientEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.Email
import com.belnonex.hidrive.core.api.dal.EmailRecipient

class EmailEntityResponseTransformer(
    private val emailRecipientEntityResponseTransformer: ResponseTransformer<EmailRecipientEntityResponse, EmailRecipient> =
        EmailRecipientEntityResponseTransformer()
) : ResponseTransformer<EmailEntityResponse, Email> {
    /**
     * A null done or failed list becomes an empty list, so Email never receives null recipient
     * lists; map keeps the entries in their order.
     */
    override fun transform(response: EmailEntityResponse): Email =
        Email(
            done = response.done?.map(emailRecipientEntityResponseTransformer::transform) ?: emptyList(),
            failed = response.failed?.map(emailRecipientEntityResponseTransformer::transform) ?: emptyList()
        )
}
