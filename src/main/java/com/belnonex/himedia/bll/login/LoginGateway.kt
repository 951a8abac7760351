/*
 * Sends a login request carrying a token and reports success as a DomainGatewayResult holding
 * true. The login call is a Completable with no payload, so andThen adds a source that emits true
 * once the call completes. If the call fails, that source is never subscribed, and onErrorReturn
 * turns the error into a result instead.
 */
package com.belnonex.himedia.bll.login

import com.google.gson.JsonObject
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.himedia.bll.AlbumService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginGateway(
    private val himediaToken: String,
    private val apiClientWrapper: ApiClientWrapper
) : Gateway<Boolean> {

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        return createRequest()
            .andThen(ObservableSource<DomainGatewayResult<Boolean>> { resultObservable ->
                resultObservable.onNext(DomainGatewayResult(true))
                resultObservable.onComplete()
            })
            .onErrorReturn {
                DomainGatewayResult<Boolean>(it)
            }
    }

    private fun createRequest(): Completable =
        apiClientWrapper.client.create(AlbumService::class.java).login(prepareBody())

    /**
     * Wraps the token as {"token": ...} in an application/json request body.
     */
    private fun prepareBody(): RequestBody {
        val type = MediaType.parse("application/json")
        val json = JsonObject()
        json.addProperty("token", himediaToken)
        return RequestBody.create(type, json.toString())
    }
}
