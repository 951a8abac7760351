package com.dorrero.develop.scanbotlibrary.redux.gallero_image_save

import com.sellalin.zuzik.redux.core.store.Action
import com.sellalin.zuzik.redux.core.store.Reducer

class GalleroImageSavingReducer: Reducer<GalleroImageSaving.State> {
    /**
     * SaveImages starts a run by storing the bundle, clearing any earlier result and marking
     * processing. ImagesSaved sets the result and ends processing.
     */
    private fun reduce(oldState: GalleroImageSaving.State, action: GalleroImageSavingAction) = when (action) {
        is GalleroImageSavingAction.SaveImages -> oldState.copy(documentBundle = action.documentBundle, result = null, processing = true)
        is GalleroImageSavingAction.ImagesSaved -> oldState.copy(result = action.result, processing = false)
    }

    /**
     * Actions that are not GalleroImageSavingAction leave the state unchanged.
     */
    override fun reduce(oldState: GalleroImageSaving.State, action: Action): GalleroImageSaving.State = action.let {
        when (it) {
            is GalleroImageSavingAction -> reduce(oldState, it)
            else -> oldState
        }
    }

}
