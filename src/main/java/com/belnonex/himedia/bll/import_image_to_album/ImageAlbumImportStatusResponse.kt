/*
 * Holds a nullable message, status and GalleryImageResponse image, so any of the three may be
 * absent.
 */
package com.belnonex.himedia.bll.import_image_to_album

import com.belnonex.himedia.response.GalleryImageResponse

class ImageAlbumImportStatusResponse(val message: String?,
                                     val status: String?,
                                     val image: GalleryImageResponse?
)
