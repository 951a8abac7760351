/*
 * Top of the gallery conversion chain: turns a gallery info response into a GalleryInfo holding
 * the normalized language and short id plus its albums. Each album is converted by the album
 * transformer, which defaults to AlbumResponseTransformer and so also converts every album's
 * images.
 */
package com.belnonex.hidrive.api.himedia.bll.gallery

import com.belnonex.hidrive.api.dal.GalleryInfo
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.db.dal.Album
import com.belnonex.himedia.response.AlbumResponse
import com.belnonex.himedia.response.GalleryInfoResponse

class GalleryInfoResponseTransformer @JvmOverloads constructor(
    private val albumResponseTransformer: ResponseTransformer<AlbumResponse, Album> =
        AlbumResponseTransformer(),
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<GalleryInfoResponse, GalleryInfo> {

    override fun transform(response: GalleryInfoResponse): GalleryInfo {
        val normalizedLanguage = normalizationStrategy.normalize(response.language)
        val normalizedShortId = normalizationStrategy.normalize(response.shortId)
        // Missing albums yield an empty list rather than null, and albums keep the response order.
        // An exception from any single album transform propagates and aborts the whole call.
        val normalizedAlbums = response.albums?.map {
            albumResponseTransformer.transform(it)
        } ?: emptyList()
        return GalleryInfo(
            language = normalizedLanguage,
            shortId = normalizedShortId,
            albums = normalizedAlbums
        )
    }
}
