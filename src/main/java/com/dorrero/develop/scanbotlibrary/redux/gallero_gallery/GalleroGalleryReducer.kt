/*
 * Computes the next gallery state from actions: each start of a filter, rotation or deletion sets
 * processing to true, and each matching completion, like PicturesLoaded, stores the new picture
 * list and sets processing back to false.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_gallery

import com.sellalin.zuzik.redux.core.store.Action
import com.sellalin.zuzik.redux.core.store.Reducer

internal class GalleroGalleryReducer: Reducer<GalleroGallery.State> {

    /**
     * An action of any other type returns oldState itself, so unrelated actions leave the gallery
     * state untouched.
     */
    override fun reduce(oldState: GalleroGallery.State, action: Action): GalleroGallery.State {
        return when (action) {
            is GalleroGalleryAction -> reduce(oldState, action)
            else -> oldState
        }
    }

    private fun reduce(oldState: GalleroGallery.State, action: GalleroGalleryAction): GalleroGallery.State {
        return when (action) {
            is GalleroGalleryAction.PicturesLoaded -> oldState.copy(pictures = action.pictures, processing = false)
            is GalleroGalleryAction.ApplyingFilter -> oldState.copy(processing = true)
            is GalleroGalleryAction.FilterApplied -> oldState.copy(pictures = action.pictures, processing = false)
            is GalleroGalleryAction.RotatingPicture -> oldState.copy(processing = true)
            is GalleroGalleryAction.PictureRotated -> oldState.copy(pictures = action.pictures, processing = false)
            is GalleroGalleryAction.DeletingPicture -> oldState.copy(processing = true)
            is GalleroGalleryAction.PictureDeleted -> {
                // Only deletion changes shouldOpenCamera: deleting the last picture gives an empty
                // list and sets it true, while any non-empty list sets it false; every other
                // action keeps its previous value.
                oldState.copy(pictures = action.pictures, processing = false, shouldOpenCamera = action.pictures.isEmpty())
            }
        }
    }
}
