/*
 * Declares a factory for gateways that send a share link by email, yielding an Email result.
 */
package com.belnonex.hidrive.core.api.bll.sharelink.send_via_email

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Email

interface SendShareLinkViaEmailGatewayFactory {

    fun create(shareId: String, addresses: List<String>, message: String): Gateway<Email>
}
