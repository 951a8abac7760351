/*
 * Actions the gallery model emits: PicturesLoaded on a plain load, and for each filter, rotation
 * or deletion a starting action followed by one that carries every page as read after the change.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_gallery

import com.sellalin.zuzik.redux.core.store.Action
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture

sealed class GalleroGalleryAction : Action {
    class PicturesLoaded(val pictures: List<GalleroPicture>) : GalleroGalleryAction()
    class ApplyingFilter : GalleroGalleryAction()
    class FilterApplied(val pictures: List<GalleroPicture>) : GalleroGalleryAction()
    class RotatingPicture : GalleroGalleryAction()
    class PictureRotated(val pictures: List<GalleroPicture>) : GalleroGalleryAction()
    class DeletingPicture : GalleroGalleryAction()
    class PictureDeleted(val pictures: List<GalleroPicture>) : GalleroGalleryAction()
}
