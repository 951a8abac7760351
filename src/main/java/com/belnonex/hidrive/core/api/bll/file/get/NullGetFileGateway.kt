/*
 * Download gateway that never touches the network. It is fixed at construction to either a success
 * flag or an error, and execute replays that outcome.
 */
package com.belnonex.hidrive.core.api.bll.file.get

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

import io.reactivex.Observable

class NullGetFileGateway : StreamReadingGateway<Boolean> {

    constructor(isDownloaded: Boolean) {
        resultOrError = ResultOrError.Result(isDownloaded)
    }

    constructor(error: Throwable) {
        resultOrError = ResultOrError.Error(error)
    }

    /**
     * Exactly one of the two constructors sets this, and the sealed class keeps the when in
     * execute exhaustive.
     */
    private val resultOrError: ResultOrError

    private sealed class ResultOrError {
        class Result(val result: Boolean) : ResultOrError()
        class Error(val error: Throwable) : ResultOrError()
    }

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        val result: DomainGatewayResult<Boolean> = when (resultOrError) {
            is ResultOrError.Result -> {
                DomainGatewayResult(resultOrError.result)
            }
            is ResultOrError.Error -> {
                DomainGatewayResult<Boolean>(resultOrError.error)
            }
        }
        // Every call emits one item and completes, always with the same stored outcome;
        // isDownloading stays false and stop does nothing.
        return Observable.just(result)
    }

    override fun isDownloading(): Boolean {
        return false
    }

    override fun stop() {
    }
}
