/*
 * Folds camera actions into the state, each branch copying only its own fields. For example,
 * processing=false and pictureId=null become processing=true on StoringPicture, then
 * processing=false and pictureId=7 on PictureStored(7). Any other action leaves the state
 * unchanged.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_camera

import com.sellalin.zuzik.redux.core.store.Action
import com.sellalin.zuzik.redux.core.store.Reducer

class GalleroCameraReducer : Reducer<GalleroCamera.State> {
    override fun reduce(oldState: GalleroCamera.State, action: Action): GalleroCamera.State =
        when (action) {
            is GalleroCameraAction.StoringPicture -> oldState.copy(processing = true)
            is GalleroCameraAction.PictureStored -> oldState.copy(processing = false, pictureId = action.pictureId)
            is GalleroCameraAction.AutoSnappingEnabled -> oldState.copy(autoSnappingEnabled = action.enabled)
            is GalleroCameraAction.FlashEnabled -> oldState.copy(flashEnabled = action.enabled)
            else -> oldState
        }
}
