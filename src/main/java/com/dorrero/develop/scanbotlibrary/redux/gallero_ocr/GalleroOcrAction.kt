/*
 * Defines the actions GalleroOcrReducer handles: RecognizeDocument sets processing and clears the
 * previous result, and DocumentRecognized stores the new Result.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

import com.sellalin.zuzik.redux.core.store.Action

sealed class GalleroOcrAction : Action {
    class RecognizeDocument() : GalleroOcrAction()
    class DocumentRecognized(val result: GalleroOcr.Result) : GalleroOcrAction()
}
