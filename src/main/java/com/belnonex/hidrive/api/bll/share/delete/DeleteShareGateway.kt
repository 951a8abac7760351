/*
 * Sends a delete request for one share ID and reports the outcome as a single domain result. The
 * delete call returns no body, so success is reported with the same link ID that was passed in.
 */
package com.belnonex.hidrive.api.bll.share.delete

import com.belnonex.hidrive.api.bll.share.ShareService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import io.reactivex.SingleSource

/**
 * Delete share with provided share ID.
 * @property apiClientWrapper contain API client needed to create request.
 */
class DeleteShareGateway(private val linkId: String,
                         private val apiClientWrapper: ApiClientWrapper
) : Gateway<String> {

    private fun createRequest(): io.reactivex.Completable {

        return apiClientWrapper.client.create(ShareService::class.java)
                .deleteShare(linkId)
    }

    override fun execute(): io.reactivex.Observable<DomainGatewayResult<String>> {

        // Request errors become a result holding the error instead of an error signal, so
        // subscribers get one item either way.
        return createRequest()
                .andThen(SingleSource<DomainGatewayResult<String>> { single -> single.onSuccess(DomainGatewayResult(linkId)) })
                .onErrorReturn { error -> DomainGatewayResult(error) }
                .toObservable()
    }
}
