/*
 * Fetches the users of the teamfolder at the given path through the Retrofit TeamfolderService and
 * maps the outcome into a DomainGatewayResult, which holds the transformed Entity on success or
 * the error on failure.
 */
package com.belnonex.hidrive.api.bll.teamfolder.users

import com.belnonex.hidrive.api.bll.teamfolder.TeamfolderService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

class GetTeamfolderUsersGateway<Entity>(
    private val path: String,
    private val apiClientWrapper: ApiClientWrapper,
    private val responseTransformer: ResponseTransformer<List<TeamfolderUserResponse>, Entity>
) : Gateway<Entity> {
    /**
     * Anything thrown by the request or inside map by the transformer reaches onErrorReturn, so
     * callers get a result carrying the throwable instead of an error signal.
     */
    override fun execute() = createRequest()
        .map { DomainGatewayResult<Entity>(responseTransformer.transform(it)) }
        .onErrorReturn { DomainGatewayResult<Entity>(it) }

    /**
     * Each execute call asks the wrapped Retrofit client for a fresh service proxy.
     */
    private fun createRequest() = apiClientWrapper
        .client
        .create(TeamfolderService::class.java)
        .getTeamfolderUsers(path)
}
