/*
 * Turns a move response into a single moved file. transform calls parseResult, which maps both
 * response lists through the per-item transformer into a Move and keeps only the first done entry.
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

class MoveResponseTransformer(
    private val remoteFileInfoResponseTransformer: ResponseTransformer<RemoteFileInfoResponse, RemoteFileInfo> =
        RemoteFileInfoResponseTransformer()) : ResponseTransformer<MoveResponse, DomainGatewayResult<RemoteFileInfo>> {
    override fun transform(response: MoveResponse): DomainGatewayResult<RemoteFileInfo> {
        return parseResult(response)
    }

    private fun parseResult(moveResponse: MoveResponse): DomainGatewayResult<RemoteFileInfo> {
        val move = transformToMove(moveResponse)
        // Any further done entries and all failed entries are discarded. For example, done=[a, b]
        // yields a, while done=[] yields an EmptyResponseException whatever failures were
        // reported.
        return if (move.done.isNotEmpty()) DomainGatewayResult(move.done.first()) else DomainGatewayResult(EmptyResponseException())
    }

    private fun transformToMove(response: MoveResponse): Move {
        // Null lists in the response are treated as empty, so a missing done list ends in the
        // exception branch.
        val done = response.done?.map { remoteFileInfoResponseTransformer.transform(it) } ?: emptyList()
        val failed = response.failed?.map { remoteFileInfoResponseTransformer.transform(it)} ?: emptyList()
        return Move(done, failed)
    }
}
