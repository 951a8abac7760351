package com.belnonex.hidrive.core.api.bll.filesystem.copy

import com.belnonex.hidrive.api.bll.filesystem.copy.CopyEntityResponse
import com.belnonex.hidrive.api.bll.filesystem.copy.CopyFailedEntityResponse
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.api.connection.gateway.exceptions.UnexpectedErrorException
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.Copy
import com.belnonex.hidrive.core.api.dal.CopyFailed
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer

/**
 * Transformation happens accordingly to rules below:
 * 1. If server returned only successfully transformed copy result and there is only one source entity
 * we return it as result.
 * 2. If both conditions from the first case are true, but number of entities is greater than one - we
 * return error.
 * 3. If single failed object was returned by server, we return error that corresponds to server error
 * response.
 * 4. If any other result is returned by server - we return "Unexpected error" error as result.
 */
class CopyEntityResponseTransformer(
    private val copyFailedEntityResponseTransformer: ResponseTransformer<CopyFailedEntityResponse, CopyFailed> =
        CopyFailedEntityResponseTransformer(),
    private val remoteFileInfoResponseTransformer: ResponseTransformer<RemoteFileInfoResponse, RemoteFileInfo> =
        RemoteFileInfoResponseTransformer(),
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<CopyEntityResponse, DomainGatewayResult<RemoteFileInfo>> {

    override fun transform(response: CopyEntityResponse): DomainGatewayResult<RemoteFileInfo> {
        val copy = transformToCopy(response)
        return prepareResult(copy)
    }

    private fun transformToCopy(input: CopyEntityResponse): Copy {
        // A missing done or failed list counts as empty, so a response with neither reaches the
        // unexpected-error branch.
        val done = input.done?.map { fileInfo ->
            remoteFileInfoResponseTransformer.transform(fileInfo)
        } ?: emptyList()
        val failed = input.failed?.map { copyFailedEntity ->
            copyFailedEntityResponseTransformer.transform(copyFailedEntity)
        } ?: emptyList()
        return Copy(done, failed)
    }

    private fun prepareResult(copyEntity: Copy): DomainGatewayResult<RemoteFileInfo> {
        // Success needs exactly one done entry and no failures. For example, 1 done with 1 failed
        // gives that failure's error, and 2 done with 0 failed gives UnexpectedErrorException.
        return if (copyEntity.done.size == 1 && copyEntity.failed.isEmpty()) DomainGatewayResult(
            copyEntity.done[0]
        ) else if (copyEntity.failed.size == 1) {
            val failed = copyEntity.failed[0]
            // The message and source of the failure are joined into one text for the exception.
            val errorMessage: String = "ErrorMessage: " +
                    failed.message +
                    "\nSource: " +
                    failed.source
            // The code is converted to Int before lookup; a code the API does not name maps to
            // UNKNOWN_ERROR.
            val errorCode: ErrorCode =
                ErrorCode.byCode(failed.code.toInt())
            DomainGatewayResult<RemoteFileInfo>(
                ApiException(
                    errorCode,
                    errorMessage
                )
            )
        } else DomainGatewayResult(
            UnexpectedErrorException()
        )
    }
}
