/*
 * Turns a FileUrlResponse into a string by passing its url through a normalization strategy;
 * NormalizationStrategyImpl is the default, and the constructor accepts any other strategy.
 */
package com.belnonex.hidrive.api.bll.file.get_file_url

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl

class FileUrlResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<FileUrlResponse, String> {

    override fun transform(response: FileUrlResponse): String {
        return normalizationStrategy.normalizeUrl(response.url)
    }

}
