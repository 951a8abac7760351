/*
 * Fetches quota entries for one scope and turns each into an entity type chosen by the caller.
 * execute builds the request through the wrapped client and maps the returned list through the
 * transformer. Either the list or any error raised along the way is wrapped in a
 * DomainGatewayResult, so failures arrive as an emitted value rather than as an error signal.
 */
package com.belnonex.hidrive.api.bll.quota

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable

class QuotaGateway<Entity>(
  private val scope: String,
  private val apiClientWrapper: ApiClientWrapper,
  private val responseTransformer: ResponseTransformer<QuotaResponse, Entity>
) : Gateway<List<Entity>> {

  companion object {
    @JvmField
    val SCOPE_ALL: String = QuotaService.Scope.ALL.scope
    @JvmField
    val SCOPE_USER: String = QuotaService.Scope.USER.scope
  }

  override fun execute(): Observable<DomainGatewayResult<List<Entity>>> =
    createRequest()
        .map { result: List<QuotaResponse> -> parseResponse(result) }
        .onErrorReturn { DomainGatewayResult(it) }

  private fun createRequest(): Observable<List<QuotaResponse>> {
    return apiClientWrapper.client
        .create(QuotaService::class.java)
        .getZone(scope)
  }

  private fun parseResponse(result: List<QuotaResponse>): DomainGatewayResult<List<Entity>> {
    val list: List<Entity> = result.map {
      responseTransformer.transform(it)
    }
    return DomainGatewayResult(list)
  }
}
