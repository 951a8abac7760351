/*
 * Carries a message, a status string and an optional gallery image.
 */
package com.belnonex.hidrive.api.dal

import com.belnonex.hidrive.db.dal.GalleryImage

class ImageAlbumImportStatus(
   val message:String,
   val status:String,
   val image:GalleryImage?
)
