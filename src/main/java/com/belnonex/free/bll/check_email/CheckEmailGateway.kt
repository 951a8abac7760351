/*
 * Checks an email address for the free product. It builds a JSON object with the email, country,
 * language and two fixed product values, URL-encodes it as one string and sends it through the
 * service's checkEmail call. The transformer maps the reply into the caller's entity type, and any
 * error becomes an error result instead of a stream error.
 */
package com.belnonex.free.bll.check_email

import com.google.gson.JsonObject
import com.belnonex.free.bll.FreeService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable
import java.net.URLEncoder

class CheckEmailGateway<Entity>(
    private val emailForCheck: String,
    private val country: String,
    private val language: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<CheckEmailResponse, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> =
        createRequest()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult(it) }

    private fun createRequest(): Observable<CheckEmailResponse> {
        // The whole JSON text is URL-encoded as UTF-8, e.g. {"email":"a@b"} becomes
        // %7B%22email%22%3A%22a%40b%22%7D.
        return apiClientWrapper.client.create(FreeService::class.java).checkEmail(URLEncoder.encode(createRequestBody(), "UTF-8"))
    }

    private fun createRequestBody(): String{
        return JsonObject().apply {
            addProperty(EMAIL_REQUEST_PARAMETER, emailForCheck)
            addProperty(COUNTRY_REQUEST_PARAMETER, country)
            addProperty(LANGUAGE_REQUEST_PARAMETER, language)
            addProperty(PRODUCT_NAME_REQUEST_PARAMETER, PRODUCT_NAME_VALUE)
            addProperty(PRODUCT_REQUEST_PARAMETER, PRODUCT_VALUE)
        }.toString()
    }

    companion object {
        private const val COUNTRY_REQUEST_PARAMETER = "country"
        private const val EMAIL_REQUEST_PARAMETER = "email"
        private const val LANGUAGE_REQUEST_PARAMETER = "language"
        private const val PRODUCT_NAME_REQUEST_PARAMETER = "product_name"
        private const val PRODUCT_REQUEST_PARAMETER = "product"

        /**
         * These product values are sent with every check, whatever the caller passes.
         */
        private const val PRODUCT_NAME_VALUE = "HiDriveFree"
        private const val PRODUCT_VALUE = "freemium"
    }
}
