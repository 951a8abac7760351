/*
 * Nullable holder for an album returned by the server, including its gallery images; every
 * property is optional, so callers must handle null for any field.
 */
package com.belnonex.himedia.response

public class AlbumResponse(
        public val id: String?,
        public val title: String?,
        public val shortId: String?,
        public val uuid: String?,
        public val url: String?,
        public val sort: String?,
        public val path: String?,
        public val downloadable: Boolean?,
        public val downloadCount: Long?,
        public val locked: Boolean?,
        public val visibility: String?,
        public val creationTime: Long?,
        public val images: List<GalleryImageResponse>?
)
