/*
 * Runs a search request synchronously on the calling thread and always emits one
 * DomainGatewayResult, whether the request succeeds or fails. execute() builds a Retrofit call and
 * stores it in call, so cancel() can abort the request while it runs. Each body item is then
 * mapped through responseTransformer. Failures are returned inside the result rather than through
 * onError.
 */
package com.belnonex.hidrive.api.bll.search

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.RequestWasCanceledException
import com.belnonex.hidrive.api.connection.gateway.interfaces.CancellableGateway
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import io.reactivex.Observable
import java.net.URLEncoder
import retrofit2.Call
import retrofit2.Response

/**
 * Search gateway sends a request to server, receives response and converts it
 * to domain entity [Entity]
 */
class SearchGateway<Entity>
constructor(private val path: String,
            private val searchPattern: String,
            private val limit: Int,
            private val apiClientWrapper: ApiClientWrapper,
            private val responseTransformer: ResponseTransformer<RemoteFileInfoResponse, Entity>)
    : CancellableGateway<List<out Entity>> {

    /**
     * Written by execute and read by cancel. It holds only the latest request, so cancel affects
     * only the most recent execute.
     */
    private var call: Call<SearchResult>? = null

    override fun execute(): Observable<DomainGatewayResult<List<Entity>>> {
        return try {
            call = createRequest()

            // Blocks until the server answers. A cancel from another thread makes this throw, and
            // the catch turns that into a cancellation result.
            val response = call!!.execute()

            val items = getItemsFromResponse(response)
            Observable.just(DomainGatewayResult(items))
        } catch (e: Throwable) {
            // Errors of a canceled or missing call are reported as RequestWasCanceledException
            val cancellationThrowable = if (call?.isCanceled == false) e else RequestWasCanceledException()
            Observable.just(DomainGatewayResult<List<Entity>>(cancellationThrowable))
        }
    }

    override fun cancel() {
        call?.cancel()
    }

    /**
     * Path, pattern and fields are URL-encoded here because SearchService marks them as already
     * encoded. limit is an Int, so Retrofit formats it.
     */
    private fun createRequest(): Call<SearchResult> {
        return apiClientWrapper.client.create(SearchService::class.java)
                .search(encodeField(path),
                        encodeField(searchPattern),
                        limit,
                        encodeField(getRequestFields()))
    }

    private fun getRequestFields(): String =
            listOf("id", "type", "size", "writable", "name", "path", "mtime", "ctime", "rshare").joinToString(",")


    private fun encodeField(filed: String): String = URLEncoder.encode(filed, "UTF-8")

    private fun getItemsFromResponse(response: Response<SearchResult>): List<Entity> {
        // A response with no body, such as a non-2xx status, or with no result list yields an
        // empty list, not an error.
        val result = response.body()?.result ?: emptyList()
        return result.map { responseTransformer.transform(it) }
    }

}
