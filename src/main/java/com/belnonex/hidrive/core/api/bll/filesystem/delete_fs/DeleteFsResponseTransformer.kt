/*
 * Converts a raw delete response into a DeleteFs domain result. transform hands off to
 * parseResult, which builds the done and failed lists and then picks success or failure by the
 * done list alone.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.delete_fs

import com.belnonex.hidrive.api.bll.filesystem.delete_fs.DeleteFsResponse
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.core.api.dal.DeleteFs
import com.belnonex.hidrive.core.api.dal.FSDeleteFail
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

class DeleteFsResponseTransformer : ResponseTransformer<DeleteFsResponse, DomainGatewayResult<DeleteFs>> {

    override fun transform(response: DeleteFsResponse): DomainGatewayResult<DeleteFs> {
        return parseResult(response)
    }

    private fun parseResult(deleteFsResponse: DeleteFsResponse): DomainGatewayResult<DeleteFs> {
        val fs = transformToDeleteFs(deleteFsResponse)
        // An empty done list yields NoSuccessRequest even when failed has entries, so those
        // failure details are dropped. With at least one deleted path, the whole DeleteFs is
        // returned, failures included.
        return if (fs.done.isEmpty()) DomainGatewayResult(NoSuccessRequest())
        else DomainGatewayResult(fs)
    }

    private fun transformToDeleteFs(response: DeleteFsResponse): DeleteFs {
        // Null done or failed lists in the response become empty lists, so a response with neither
        // list counts as no success.
        val done = response.done?.map {
            RemoteFileInfo(it.path)
        } ?: emptyList()
        val failed =
            response.failed?.map {
                FSDeleteFail(
                    it.msg,
                    RemoteFileInfo(it.path),
                    it.code
                )
            } ?: emptyList()

        return DeleteFs(done, failed)
    }
}
