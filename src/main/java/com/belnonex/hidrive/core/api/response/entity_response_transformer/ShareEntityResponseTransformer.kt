/*
 * Maps a directory share response onto a ShareLinkEntity, passing each field through the injected
 * NormalizationStrategy. normalizeUrl is used for path, uri and name, and normalize is used for
 * the remaining fields. The status is normalized first and then resolved through
 * ShareLinkEntity.Status.getByValue.
 */
package com.belnonex.hidrive.core.api.response.entity_response_transformer

import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

internal class ShareEntityResponseTransformer(
        private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<ShareEntityResponse, ShareLinkEntity> {

    /**
     * The arguments are positional in ShareLinkEntity constructor order. The file type is fixed to
     * DIR whatever the response says. Unlike the file variant, valid_until is taken from the
     * response. The last argument, which the file transformer fills from image data, is always
     * null here.
     */
    override fun transform(response: ShareEntityResponse) = ShareLinkEntity(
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
            ShareLinkEntity.FileType.DIR,
            normalizationStrategy.normalize(response.pid),
            normalizationStrategy.normalize(response.valid_until),
            normalizationStrategy.normalize(response.readable),
            normalizationStrategy.normalize(response.remaining),
            normalizationStrategy.normalize(response.has_password),
            normalizationStrategy.normalizeUrl(response.name),
            normalizationStrategy.normalize(response.size),
            null)
}
