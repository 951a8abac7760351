/*
 * Wraps an AlbumResponse built from a stored Album, which UpdateAlbumGatewayGatewayFactory passes
 * to UpdateAlbumGateway. The private constructor limits creation to from(), and from() always
 * assigns albumResponse, so the lateinit property is set before anyone reads it.
 */
package com.belnonex.hidrive.api.himedia.bll.update_album

import com.belnonex.hidrive.db.dal.Album
import com.belnonex.himedia.response.AlbumResponse

class UpdateAlbumBundle private constructor() {
    lateinit var albumResponse: AlbumResponse
        private set

    companion object {
        @JvmStatic
        fun from(album: Album): UpdateAlbumBundle {
            return UpdateAlbumBundle().apply {
                // Three constructor arguments are passed as null instead of being taken from the
                // album.
                albumResponse = AlbumResponse(
                    album.id,
                    album.title,
                    album.shortId,
                    album.uuid,
                    null,
                    album.sort,
                    album.path,
                    album.isDownloadable,
                    album.downloadCount,
                    null,
                    album.visibility,
                    album.creationTime,
                    null
                )
            }
        }
    }
}
