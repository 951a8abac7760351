/*
 * Fetches token info for one access token. Each execute call builds the Retrofit service from the
 * wrapped client, sends the token as the access_token query parameter and passes the
 * TokenInfoResponse through the transformer into a DomainGatewayResult.
 */
package com.belnonex.hidrive.api.oauth.gateway.token_info

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Asks the OAuth server about an access token. Errors come back inside the result.
 */
class GetTokenInfoGateway<Entity>(
    private val accessToken: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<TokenInfoResponse, Entity>
) : Gateway<Entity> {

    /**
     * onErrorReturn comes after map, so it catches both a failed request and an exception thrown
     * by transform. Either way the stream ends with a single result that holds the Throwable.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        apiClientWrapper.client
            .create(TokenInfoService::class.java)
            .tokenInfo(accessToken)
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult<Entity>(it) }

    interface TokenInfoService {
        @GET("oauth2/tokeninfo")
        fun tokenInfo(@Query("access_token") accessToken: String): Observable<TokenInfoResponse>
    }
}
