/*
 * Fetches the list of all team folders in one request and hands the whole list to the injected
 * transformer, which may reduce it to any entity type. Failures are turned into an error-carrying
 * DomainGatewayResult.
 */
package com.belnonex.hidrive.api.bll.teamfolder.get

import com.belnonex.hidrive.api.bll.teamfolder.TeamfolderService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

class GetTeamfoldersGateway<Entity : Any>(
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<List<GetTeamfolderResponse>, Entity>
) : Gateway<Entity> {

    /**
     * Because of onErrorReturn, subscribers get exactly one result, either success or error, and
     * no onError signal for request or transform failures.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> = createRequest()
            .map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
            .onErrorReturn { error -> DomainGatewayResult<Entity>(error) }

    private fun createRequest(): Observable<List<GetTeamfolderResponse>> = apiClientWrapper
            .client
            .create(TeamfolderService::class.java)
            .getTeamfolders()
}
