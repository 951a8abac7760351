/*
 * Fetches one team folder by path and wraps the outcome for the domain layer. A successful
 * response goes through the injected transformer. Any error, including one thrown by the
 * transformer, becomes an error result instead of ending the stream.
 */
package com.belnonex.hidrive.api.bll.teamfolder.get

import com.belnonex.hidrive.api.bll.teamfolder.TeamfolderService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

class GetTeamfolderGateway<Entity : Any>(
    private val path: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<GetTeamfolderResponse, Entity>
) : Gateway<Entity> {

    override fun execute(): Observable<DomainGatewayResult<Entity>> = createRequest()
        .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
        .onErrorReturn { error -> DomainGatewayResult<Entity>(error) }

    /**
     * A new service proxy is built from apiClientWrapper.client on every call, so each execute
     * uses whatever client the wrapper holds at that moment.
     */
    private fun createRequest(): Observable<GetTeamfolderResponse> = apiClientWrapper
        .client
        .create(TeamfolderService::class.java)
        .getTeamfolder(path)
}
