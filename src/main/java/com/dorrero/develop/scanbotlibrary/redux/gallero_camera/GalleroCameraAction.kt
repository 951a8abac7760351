/*
 * Actions the camera model emits: for each picture, StoringPicture followed by PictureStored with
 * the new page id, plus one action per toggle.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_camera

import com.sellalin.zuzik.redux.core.store.Action

sealed class GalleroCameraAction : Action {
    class StoringPicture : GalleroCameraAction()
    class PictureStored(val pictureId: Int) : GalleroCameraAction()
    class AutoSnappingEnabled(val enabled: Boolean) : GalleroCameraAction()
    class FlashEnabled(val enabled: Boolean) : GalleroCameraAction()
}
