package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

import com.sellalin.zuzik.redux.core.store.Action
import com.sellalin.zuzik.redux.core.store.Reducer

class GalleroOcrReducer : Reducer<GalleroOcr.State> {
    /**
     * Actions that are not GalleroOcrAction return the same state instance unchanged.
     */
    override fun reduce(oldState: GalleroOcr.State, action: Action) =
        when (action) {
            is GalleroOcrAction -> reduce(oldState, action)
            else -> oldState
        }

    /**
     * RecognizeDocument clears result, so a new recognition starts without the previous Result in state.
     */
    private fun reduce(oldState: GalleroOcr.State, action: GalleroOcrAction) =
        when (action) {
            is GalleroOcrAction.RecognizeDocument -> oldState
                .copy(documentBundle = null, processing = true, result = null)
            is GalleroOcrAction.DocumentRecognized -> oldState
                .copy(
                    processing = false,
                    documentBundle = null,
                    result = action.result
                )
        }
}
