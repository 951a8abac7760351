/*
 * Asks the server whether a username can be used, sending it with the country, the language and
 * two fixed product fields, and returns the reply as converted by the injected transformer.
 * execute builds the body, sends it through the service created from the API client and maps the
 * reply through the transformer. Any error becomes a failed result, so the stream emits a result
 * instead of erroring.
 */
package com.belnonex.free.bll.check_username

import com.google.gson.JsonObject
import com.belnonex.free.bll.FreeService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable
import java.net.URLEncoder

class CheckUsernameGateway<Entity>(
    private val username: String,
    private val country: String,
    private val language: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<CheckUsernameResponse, Entity>
) : Gateway<Entity> {
    /**
     * An exception thrown by transform also reaches onErrorReturn, because the map runs before it.
     */
    override fun execute() = createRequest()
        .map { DomainGatewayResult(responseTransformer.transform(it)) }
        .onErrorReturn { DomainGatewayResult(it) }

    private fun createRequest(): Observable<CheckUsernameResponse> =
        apiClientWrapper.client.create(FreeService::class.java).checkUsername(createRequestBody())

    /**
     * The five properties are serialized to JSON text, which is then URL-encoded as UTF-8, so a
     * space in the username is sent as + and braces and quotes are percent-escaped.
     */
    private fun createRequestBody(): String =
        JsonObject().apply {
            addProperty(USERNAME_REQUEST_PARAMETER, username)
            addProperty(COUNTRY_REQUEST_PARAMETER, country)
            addProperty(LANGUAGE_REQUEST_PARAMETER, language)
            addProperty(PRODUCT_NAME_REQUEST_PARAMETER, PRODUCT_NAME_VALUE)
            addProperty(PRODUCT_REQUEST_PARAMETER, PRODUCT_VALUE)
        }.toString().let { URLEncoder.encode(it, "UTF-8") }

    companion object {
        private const val USERNAME_REQUEST_PARAMETER = "username"
        private const val COUNTRY_REQUEST_PARAMETER = "country"
        private const val LANGUAGE_REQUEST_PARAMETER = "language"
        private const val PRODUCT_REQUEST_PARAMETER = "product"
        private const val PRODUCT_VALUE = "freemium"
        private const val PRODUCT_NAME_REQUEST_PARAMETER = "product_name"
        private const val PRODUCT_NAME_VALUE = "HiDriveFree"
    }
}
