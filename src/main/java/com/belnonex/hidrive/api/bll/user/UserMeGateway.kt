/*
 * Requests a UserResponse through UserService.user(), which takes no arguments, converts it with
 * the supplied transformer into the caller's Entity type, and reports any failure as a
 * DomainGatewayResult rather than an error.
 */
package com.belnonex.hidrive.api.bll.user

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

/**
 * Gateway
 * Represents domain service.
 */
class UserMeGateway<Entity>(

        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<UserResponse, Entity>

) : Gateway<Entity> {

    /**
     * An exception thrown by transform inside map is also caught by onErrorReturn.
     */
    override fun execute() = createRequest()
            .map { DomainGatewayResult(responseTransformer.transform(it)) }
            .onErrorReturn { DomainGatewayResult(it) }

    /**
     * The client comes from ApiClientWrapper, which only carries the Retrofit instance.
     */
    private fun createRequest() = apiClientWrapper.client
            .create(UserService::class.java)
            .user()

}
