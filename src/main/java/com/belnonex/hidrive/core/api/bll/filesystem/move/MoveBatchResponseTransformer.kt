/*
 * Turns a multi-item move response into the list of moved files. transform calls parseResult,
 * which maps both response lists through the per-item transformer into a Move and then returns
 * only its done list.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.move

import com.belnonex.hidrive.api.bll.filesystem.move.MoveResponse
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.EmptyResponseException
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.Move
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer

/**
 * The per-item transformer defaults to RemoteFileInfoResponseTransformer, but the caller can
 * supply another one through the constructor.
 */
class MoveBatchResponseTransformer(
    private val remoteFileInfoResponseTransformer: ResponseTransformer<RemoteFileInfoResponse, RemoteFileInfo> =
        RemoteFileInfoResponseTransformer()) : ResponseTransformer<MoveResponse, DomainGatewayResult<List<RemoteFileInfo>>> {

    override fun transform(response: MoveResponse): DomainGatewayResult<List<RemoteFileInfo>> {
        return parseResult(response)
    }

    private fun parseResult(moveResponse: MoveResponse): DomainGatewayResult<List<RemoteFileInfo>> {
        val move = transformToMove(moveResponse)
        // Failed items are built but never returned. If nothing was moved, the result wraps an
        // EmptyResponseException even when failures were reported, so done=[] with failed=[a]
        // gives the exception.
        return if (move.done.isNotEmpty()) DomainGatewayResult(move.done) else DomainGatewayResult(EmptyResponseException())
    }

    private fun transformToMove(response: MoveResponse): Move {
        val done = response.done?.map { remoteFileInfoResponseTransformer.transform(it) } ?: emptyList()
        val failed = response.failed?.map { remoteFileInfoResponseTransformer.transform(it)} ?: emptyList()
        return Move(done, failed)
    }
}
