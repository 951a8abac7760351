/*
 * Converts one raw changelog news entry into a ChangelogNews. Every field passes through the
 * injected NormalizationStrategy, and the creation timestamp is then multiplied by 1000, read as
 * seconds to milliseconds.
 */
package com.belnonex.hidrive.core.api.bll.news

import com.belnonex.hidrive.api.bll.news.ChangelogNewsResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.ChangelogNews

internal class ChangelogNewsResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<ChangelogNewsResponse, ChangelogNews> {

    override fun transform(response: ChangelogNewsResponse): ChangelogNews {
        // apply runs the block with the strategy as receiver, so the normalize calls resolve on
        // it. Because apply is inline, the return inside the block exits transform itself, not
        // just the lambda.
        normalizationStrategy.apply {
            return ChangelogNews(
                createdTimestamp = normalize(response.t_create) * MILLISECONDS_IN_SECONDS,
                subject = normalize(response.subject),
                teaser = normalize(response.teaser),
                content = normalize(response.content),
                lang = normalize(response.lang)
            )
        }
    }

    companion object {
        /**
         * The multiplier is applied after normalization. For example, a normalized t_create of 60
         * becomes 60000.
         */
        private var MILLISECONDS_IN_SECONDS = 1000
    }
}
