package com.belnonex.hidrive.api.bll.share.create_directory

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

/**
 * Creates a share for the entity with the provided PID.
 * @property pid needed to create a directory share.
 * @property timeToLive Optional. How long the share should exist, sent as "ttl".
 *                      Not sent when null or 0.
 * @property linkPassword Optional. The password to set for the share.
 * @property writable Optional. Specifies the share as writeable.
 * @property apiClientWrapper contain API client needed to create request.
 * @property responseTransformer will convert raw server response to domain entity.
 */
class CreateDirectoryShareGateway<Entity> @JvmOverloads constructor(
        private val pid: String,
        private val timeToLive: Long? = null,
        private val linkPassword: String? = null,
        private val writable: Boolean? = null,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<ShareEntityResponse, Entity>
) : Gateway<Entity> {

    private fun createRequest(): io.reactivex.Observable<ShareEntityResponse> {

        // A new service proxy is created on each call.
        return apiClientWrapper.client.create(ShareService::class.java)
                .createShareDirectory(createRequestParameters())
    }

    private fun createRequestParameters(): Map<String, String> {

        // LinkedHashMap keeps insertion order, so fields are encoded as pid, ttl, password,
        // writable.
        val resultMap = LinkedHashMap<String, String>()

        resultMap["pid"] = pid

        // Zero is treated like null and leaves ttl out; for example, 3600 is sent as "ttl" =
        // "3600".
        if (timeToLive != null && timeToLive != 0L) resultMap["ttl"] = timeToLive.toString()

        // An empty password is not sent, so an empty string never sets a share password.
        if (linkPassword != null && linkPassword.isNotEmpty()) resultMap["password"] = linkPassword

        // False is still sent as "false"; only null leaves writable out of the request.
        if (writable != null) resultMap["writable"] = writable.toString()

        return resultMap
    }

    /**
     * Will execute request to create a shared link and transform
     * the server response to a domain entity. Errors are returned as a result holding the error.
     */
    override fun execute(): io.reactivex.Observable<DomainGatewayResult<Entity>> {

        // Because onErrorReturn comes after map, transformer failures also become error results,
        // so the stream never ends with an error.
        return createRequest()
                .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                .onErrorReturn { error -> DomainGatewayResult(error) }
    }
}
