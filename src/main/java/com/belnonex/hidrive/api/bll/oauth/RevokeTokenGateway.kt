package com.belnonex.hidrive.api.bll.oauth

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import io.reactivex.Observable

/**
 * Revokes the refresh token (and with it its access tokens) at the OAuth server. The result tells
 * whether the server accepted it; errors come back inside the result.
 */
class RevokeTokenGateway(
    private val refreshToken: String,
    private val clientId: String,
    private val clientSecret: String,
    private val apiClientWrapper: ApiClientWrapper
) : Gateway<Boolean> {

    override fun execute(): Observable<DomainGatewayResult<Boolean>> =
        apiClientWrapper.client
            .create(RevokeTokenService::class.java)
            .revoke(clientId, clientSecret, refreshToken)
            .map { DomainGatewayResult(it.isSuccessful) }
            .onErrorReturn { DomainGatewayResult<Boolean>(it) }
            .toObservable()
}
