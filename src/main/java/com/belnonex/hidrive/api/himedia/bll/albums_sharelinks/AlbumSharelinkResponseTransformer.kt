/*
 * Maps an AlbumSharelinkResponse to an AlbumSharelink by passing each field through a
 * normalization strategy.
 */
package com.belnonex.hidrive.api.himedia.bll.albums_sharelinks

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.himedia.bll.albums_sharelinks.AlbumSharelinkResponse

class AlbumSharelinkResponseTransformer @JvmOverloads constructor(
        private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl())
    : ResponseTransformer<AlbumSharelinkResponse, AlbumSharelink> {
    override fun transform(response: AlbumSharelinkResponse): AlbumSharelink {
        // run makes normalize callable directly on the strategy, which is applied to id first and
        // then to url.
        return normalizationStrategy.run {
            AlbumSharelink(
                    normalize(response.id),
                    normalize(response.url))
        }
    }
}
