/*
 * Each create call builds a new GetFileGateway for the given path and listener. All of those
 * gateways share the one ApiClientWrapper passed in at construction.
 */
package com.belnonex.hidrive.core.api.bll.file.get

import com.belnonex.hidrive.api.bll.file.get.GetFileGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

class GetFileGatewayFactoryImpl(
    private val apiClientWrapper: ApiClientWrapper
) : GetFileGatewayFactory {

    override fun create(path: String, listener: StreamReadingGateway.Listener): GetFileGateway {
        return GetFileGateway(path, listener, apiClientWrapper)
    }
}
