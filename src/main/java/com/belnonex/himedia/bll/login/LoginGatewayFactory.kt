/*
 * Creates a LoginGateway for the given token, reusing this factory's ApiClientWrapper for every
 * gateway.
 */
package com.belnonex.himedia.bll.login

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper

class LoginGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper
) {

    fun create(himediaToken: String): LoginGateway =
        LoginGateway(
            himediaToken,
            apiClientWrapper
        )
}
