/*
 * Builds a new GetTokenGateway around this factory's ApiClientWrapper each time create is called.
 */
package com.belnonex.himedia.bll.get_token

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper

class GetTokenGatewayFactory(
    private val apiClientWrapper: ApiClientWrapper
) {

    fun create(): GetTokenGateway =
        GetTokenGateway(
            apiClientWrapper
        )
}
