/*
 * Converts an album response into an Album entity. Each scalar field goes through the
 * normalization strategy, and nested image responses are converted one by one by the image
 * transformer. The resulting images are then linked back to their album. Both collaborators can be
 * passed in; by default it builds its own GalleryImageResponseTransformer and
 * NormalizationStrategyImpl, and @JvmOverloads gives Java callers the shorter constructors.
 */
package com.belnonex.hidrive.api.himedia.bll.gallery

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl
import com.belnonex.hidrive.db.dal.Album
import com.belnonex.hidrive.db.dal.GalleryImage
import com.belnonex.himedia.response.AlbumResponse
import com.belnonex.himedia.response.GalleryImageResponse

class AlbumResponseTransformer @JvmOverloads constructor(
    private val galleryImageResponseTransformer: ResponseTransformer<GalleryImageResponse, GalleryImage> =
        GalleryImageResponseTransformer(),
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl()
) : ResponseTransformer<AlbumResponse, Album> {

    override fun transform(response: AlbumResponse): Album {
        val normalizedId = normalizationStrategy.normalize(response.id)
        val normalizedUuid = normalizationStrategy.normalize(response.uuid)
        val normalizedShortId = normalizationStrategy.normalize(response.shortId)
        val normalizedTitle = normalizationStrategy.normalize(response.title)
        val normalizedSort = normalizationStrategy.normalize(response.sort)
        // The path is the only field passed to normalizeUrl rather than normalize.
        val normalizedPath = normalizationStrategy.normalizeUrl(response.path)
        val normalizedDownloadable = normalizationStrategy.normalize(response.downloadable)
        val normalizedDownloadCount = normalizationStrategy.normalize(response.downloadCount)
        val normalizedVisibility = normalizationStrategy.normalize(response.visibility)
        val normalizedCreationTime = normalizationStrategy.normalize(response.creationTime)
        // A null images list becomes an empty list, so the album is always built with a non-null
        // list, and map keeps the response's image order.
        val images = response.images?.map { galleryImageResponseTransformer.transform(it) }
            ?: emptyList()
        return Album(
            normalizedId,
            normalizedUuid,
            normalizedShortId,
            normalizedTitle,
            normalizedSort,
            normalizedPath,
            normalizedDownloadable,
            normalizedDownloadCount,
            normalizedVisibility,
            normalizedCreationTime,
            "",
            images
        ).apply {
            // The back-reference can only be set once the Album exists, so it runs in apply on the
            // built object; every image in its images list then points to this album.
            this.images.forEach {
                it.album = this
            }
        }
    }
}
