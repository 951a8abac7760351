/*
 * Reduces per-item delete statuses from the server to two counts.
 */
package com.belnonex.himedia.bll.delete

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl

/**
 *  Performs transformation from the list of the response representation to the domain DeleteOperationResult that
 *  counts successfully deleted and not deleted objects.
 */
class DeleteOperationResultResponseTransformer(private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl())
    : ResponseTransformer<List<DeleteOperationResultResponse>, DeleteOperationResult> {

    /**
     * Starts at (0, 0) and adds one to exactly one counter per item, so the two counts sum to the
     * list size; statuses 200, 404, null give (1, 2), and an empty list gives (0, 0).
     */
    override fun transform(response: List<DeleteOperationResultResponse>): DeleteOperationResult =
            response.fold(DeleteOperationResult(0, 0)) { current, next ->
                val code = next.status
                // A missing status is counted as an error, not skipped.
                if (code != null && code == STATUS_OK) current.copy(successCount = current.successCount + 1)
                else current.copy(errorCount = current.errorCount + 1)
            }

    companion object {
        private const val STATUS_OK = 200
    }
}
