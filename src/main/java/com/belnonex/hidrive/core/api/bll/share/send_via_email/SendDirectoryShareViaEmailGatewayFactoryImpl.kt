/*
 * Builds the gateway for emailing a directory share, passing the share id, recipients and message
 * through with the factory's API client and an email response transformer.
 */
package com.belnonex.hidrive.core.api.bll.share.send_via_email

import com.belnonex.hidrive.api.bll.share.send_via_email.SendDirectoryShareViaEmailGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Email
import com.belnonex.hidrive.core.api.response.entity_response_transformer.EmailEntityResponseTransformer

class SendDirectoryShareViaEmailGatewayFactoryImpl internal constructor(private val apiClientWrapper: ApiClientWrapper) : SendDirectoryShareViaEmailGatewayFactory {

    /**
     * Each call returns a new gateway with its own new transformer, and only the API client is
     * shared between them.
     */
    override fun create(shareId: String, addresses: List<String>, message: String): Gateway<Email> {
        return SendDirectoryShareViaEmailGateway(
            shareId,
            addresses,
            message,
            apiClientWrapper,
            EmailEntityResponseTransformer()
        )
    }
}
