/*
 * Maps one failed entry of a copy reply to CopyFailed by normalizing its code, message and source
 * fields.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.copy

import com.belnonex.hidrive.api.bll.filesystem.copy.CopyFailedEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.CopyFailed

class CopyFailedEntityResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy =
        NormalizationStrategyImpl()
) : ResponseTransformer<CopyFailedEntityResponse, CopyFailed> {

    /**
     * The transformer for the whole copy reply uses this result when exactly one entry failed. It
     * converts code to Int to look up an ErrorCode and joins message and source into the exception
     * text.
     */
    override fun transform(response: CopyFailedEntityResponse): CopyFailed {
        val code = normalizationStrategy
            .normalize(response.code)
        val message = normalizationStrategy
            .normalize(response.msg)
        val source = normalizationStrategy
            .normalize(response.src)
        return CopyFailed(code, message, source)
    }
}
