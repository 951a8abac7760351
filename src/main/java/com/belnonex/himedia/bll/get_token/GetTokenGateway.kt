/*
 * Fetches an access token through AlbumService and wraps it in a DomainGatewayResult. A reply
 * without access_token becomes an EmptyResponseException result, and any stream error is also
 * turned into a result, so subscribers get a result item instead of an onError signal.
 */
package com.belnonex.himedia.bll.get_token

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.EmptyResponseException
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.himedia.bll.AlbumService
import io.reactivex.Observable

class GetTokenGateway(
    private val apiClientWrapper: ApiClientWrapper
) : Gateway<String> {

    override fun execute(): Observable<DomainGatewayResult<String>> {
        return createRequest()
            .map {
                // A null token is reported as an empty response, not as a success holding null.
                if (it.access_token != null) {
                    DomainGatewayResult(it.access_token)
                } else {
                    DomainGatewayResult<String>(EmptyResponseException())
                }
            }
            .onErrorReturn {
                DomainGatewayResult<String>(it)
            }
    }

    /**
     * The AlbumService is created again from the wrapped client on every execute call.
     */
    private fun createRequest(): Observable<TokenResponse> =
        apiClientWrapper.client.create(AlbumService::class.java).getToken()
}
