/*
 * Wraps a cancellable search gateway and keeps only the results that pass a predicate. Errors that
 * the inner gateway reports inside DomainGatewayResult become stream signals: a cancellation ends
 * the stream with no item, and any other error is emitted through onError. cancel() is passed on
 * to the wrapped gateway.
 */
package com.belnonex.hidrive.api.bll.search

import com.annimon.stream.function.Predicate
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.RequestWasCanceledException
import com.belnonex.hidrive.api.connection.gateway.interfaces.CancellableGateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import io.reactivex.Observable

class FilteringSearchGatewayDecorator<out T : CancellableGateway<List<RemoteFileInfo>>>
(private val searchGateway: T, private val filter: Predicate<RemoteFileInfo>) : CancellableGateway<@JvmSuppressWildcards List<RemoteFileInfo>> {

    override fun execute(): Observable<DomainGatewayResult<List<RemoteFileInfo>>> {
        return searchGateway.execute()
                .flatMap {
                    if (it.error == null) {
                        // For example, 5 files of which the predicate accepts 2 give a result
                        // holding those 2.
                        Observable.just(DomainGatewayResult(filterSearchResult(it.result)))
                    } else if (it.error is RequestWasCanceledException) {
                        // empty() completes without emitting, so subscribers see a cancelled
                        // search as finishing quietly rather than failing.
                        Observable.empty()
                    } else {
                        Observable.error(it.error)
                    }
                }
    }

    override fun cancel() {
        searchGateway.cancel()
    }

    private fun filterSearchResult(result: List<RemoteFileInfo>): List<RemoteFileInfo> =
            result.filter { filter.test(it) }
}
