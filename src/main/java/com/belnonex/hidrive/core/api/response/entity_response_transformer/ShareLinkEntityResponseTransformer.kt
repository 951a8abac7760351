/*
 * Maps a file share response onto a ShareLinkEntity, using the same field layout and
 * NormalizationStrategy calls as the directory transformer. It differs in three ways: the file
 * type is FILE, the validity value is the constant zero, and an attached image is converted by an
 * ImageInfoResponseTransformer built on the same normalization strategy.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

internal class ShareLinkEntityResponseTransformer(
        private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<ShareLinkEntityResponse, ShareLinkEntity> {

    /**
     * Created once per instance from the constructor's strategy, so image fields are normalized
     * the same way as the share fields.
     */
    private val imageResponseTransformer = ImageInfoResponseTransformer(normalizationStrategy)

    /**
     * The positional order must match the ShareLinkEntity constructor. No validity value is read
     * from the response; every result gets VALID_UNTIL instead. When image is null the last
     * argument is null, and otherwise it holds the transformed image.
     */
    override fun transform(response: ShareLinkEntityResponse) = ShareLinkEntity(
            normalizationStrategy.normalize(response.created),
            normalizationStrategy.normalizeUrl(response.path),
            normalizationStrategy.normalize(response.ttl),
            normalizationStrategy.normalize(response.maxcount),
            normalizationStrategy.normalize(response.count),
            normalizationStrategy.normalizeUrl(response.uri),
            normalizationStrategy.normalize(response.id),
            normalizationStrategy.normalize(response.last_modified),
            normalizationStrategy.normalize(response.password),
            ShareLinkEntity.Status.getByValue(normalizationStrategy.normalize(response.status)),
            normalizationStrategy.normalize(response.writable),
            ShareLinkEntity.FileType.FILE,
            normalizationStrategy.normalize(response.pid),
            VALID_UNTIL,
            normalizationStrategy.normalize(response.readable),
            normalizationStrategy.normalize(response.remaining),
            normalizationStrategy.normalize(response.has_password),
            normalizationStrategy.normalizeUrl(response.name),
            normalizationStrategy.normalize(response.size),
            response.image?.let { imageResponseTransformer.transform(it) })

    companion object {
        // Zero is written as the valid-until value of every file share entity this class produces.
        private const val VALID_UNTIL: Long = 0
    }
}
