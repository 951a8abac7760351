/*
 * Builds a free-account order request from an OrderFreeAccount, sends it through the FreeService
 * API and turns the reply into a domain result. execute calls createRequest, which serializes the
 * JSON from createRequestBody, URL-encodes it and passes it to orderFreeAccount. Each response is
 * mapped through the transformer into a DomainGatewayResult, and stream errors become an
 * error-carrying result.
 */
package com.belnonex.free.bll.order_free_account

import com.google.gson.JsonObject
import com.belnonex.free.bll.FreeService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.dal.OrderFreeAccount
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable
import java.net.URLEncoder

class OrderFreeAccountGateway<Entity> constructor(
    private val order: OrderFreeAccount,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<OrderFreeAccountResponse, Entity>
) : Gateway<Entity> {

    companion object {
        private const val COUNTRY_REQUEST_PARAMETER = "country"
        private const val DATA_VALUES_REQUEST_PARAMETER = "data_values"
        private const val LANGUAGE_REQUEST_PARAMETER = "language"
        private const val PRODUCT_NAME_REQUEST_PARAMETER = "product_name"
        private const val PRODUCT_REQUEST_PARAMETER = "product"
        private const val PRODUCT_VALUE = "freemium"
        private const val PRODUCT_NAME_VALUE = "HiDriveFree"
    }

    /**
     * Failures in the request and in transform both reach onErrorReturn, so subscribers get a
     * result item holding the Throwable instead of an onError signal.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        createRequest()
            .map { response: OrderFreeAccountResponse ->
                val entity: Entity = responseTransformer.transform(response)
                val domainGatewayResult: DomainGatewayResult<Entity> = DomainGatewayResult(entity)

                domainGatewayResult
            }
            .onErrorReturn { error: Throwable ->
                DomainGatewayResult(error)
            }

    /**
     * The whole JSON body is encoded as one UTF-8 URL-encoded string, so braces, quotes and spaces
     * travel as escapes; for example '{' becomes %7B and a space becomes '+'.
     */
    private fun createRequest(): Observable<OrderFreeAccountResponse> =
        apiClientWrapper
            .client
            .create(FreeService::class.java)
            .orderFreeAccount(URLEncoder.encode(createRequestBody().toString(), "UTF-8"))

    /**
     * data_values nests order.json as a JSON element, country and language are string properties,
     * and both product fields are fixed constants.
     */
    private fun createRequestBody(): JsonObject =
        JsonObject().apply {
            add(DATA_VALUES_REQUEST_PARAMETER, order.json)
            addProperty(COUNTRY_REQUEST_PARAMETER, order.country)
            addProperty(LANGUAGE_REQUEST_PARAMETER, order.language)
            addProperty(PRODUCT_NAME_REQUEST_PARAMETER, PRODUCT_NAME_VALUE)
            addProperty(PRODUCT_REQUEST_PARAMETER, PRODUCT_VALUE)
        }

}
