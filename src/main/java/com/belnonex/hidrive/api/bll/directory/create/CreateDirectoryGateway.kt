package com.belnonex.hidrive.api.bll.directory.create

import com.belnonex.hidrive.api.bll.directory.DirectoryService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer

import io.reactivex.Observable

/**
 * Concrete implementation of [Gateway] interface for creating a directory.
 *
 * @param Entity the type of the response entities.
 * @property path the path of directory to be created.
 * @property apiClientWrapper the [ApiClientWrapper] instance for the API calls.
 * @property responseTransformer the [ResponseTransformer] instance for responses' data transforming.
 */
open class CreateDirectoryGateway<Entity>(@JvmField var path: String,
        private val apiClientWrapper: ApiClientWrapper,
        private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>) : Gateway<Entity> {

    /**
     * The map runs before onErrorReturn, so a failure in the transformer also becomes an error
     * result. Callers get results and never see an onError.
     */
    override fun execute(): Observable<DomainGatewayResult<Entity>> =
            createRequest().map { response -> DomainGatewayResult(responseTransformer.transform(response)) }
                    .onErrorReturn { error -> DomainGatewayResult(error) }

    /**
     * The path is read here, when execute runs, so a change to the mutable path after construction
     * still takes effect. A service proxy is created on every call.
     */
    private fun createRequest(): Observable<RemoteFileInfoResponse> =
            apiClientWrapper.client.create(DirectoryService::class.java).createDirectory(path)


}
