/*
 * Declares a factory that takes a share id, a list of addresses and a message, and returns a
 * Gateway typed to Email.
 */
package com.belnonex.hidrive.core.api.bll.share.send_via_email

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Email

interface SendDirectoryShareViaEmailGatewayFactory {

    fun create(shareId: String, addresses: List<String>, message: String): Gateway<Email>

}
