/*
 * Maps a raw features response into the Features model, sending each of its six fields through the
 * normalization strategy. The result holds normalized sharelink settings and gallery, backup and
 * encryption flags.
 */
package com.belnonex.hidrive.core.api.bll.features

import com.belnonex.hidrive.api.bll.features.FeaturesResponse
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.core.api.dal.Features

/**
 * Defaults to NormalizationStrategyImpl, so FeaturesGatewayFactoryImpl can build it with no
 * arguments.
 */
class FeaturesResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<FeaturesResponse, Features> {

    /**
     * Inside with, normalize resolves against the strategy, and each field's type picks the
     * overload used.
     */
    override fun transform(response: FeaturesResponse): Features = with(normalizationStrategy) {
        Features(
            sharelinkPassword = normalize(response.sharelink_password),
            sharelinkTimeToLive = normalize(response.sharelink_ttl),
            sharelinkDownloads = normalize(response.sharelink_downloads),
            shareGalleryEnabled = normalize(response.gallery),
            backupAndRestoreEnabled = normalize(response.backup),
            encryptionFeatureEnabled = normalize(response.encryption)
        )
    }

}
