/*
 * Builds a new gateway for sending a share link by email on each call. It binds the share id,
 * recipient addresses and message to the injected API client wrapper and an email response
 * transformer, so the gateway returns an Email result.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.send_via_email

import com.belnonex.hidrive.api.bll.sharelink.send_via_email.SendShareLinkViaEmailGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Email
import com.belnonex.hidrive.core.api.response.entity_response_transformer.EmailEntityResponseTransformer

class SendShareLinkViaEmailGatewayFactoryImpl(
    private val apiClientWrapper: ApiClientWrapper
) : SendShareLinkViaEmailGatewayFactory {

    override fun create(
        shareId: String,
        addresses: List<String>,
        message: String
    ): Gateway<Email> {
        // A fresh transformer is made for every gateway, so no state is shared between calls.
        return SendShareLinkViaEmailGateway(
            shareId,
            addresses,
            message,
            apiClientWrapper,
            EmailEntityResponseTransformer()
        )
    }
}
