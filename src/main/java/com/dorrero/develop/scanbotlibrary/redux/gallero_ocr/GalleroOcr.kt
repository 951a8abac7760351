/*
 * Defines the contract for a redux-style screen that creates a document from a named list of
 * pictures, with or without OCR. The view emits DocumentBundles from its two create streams.
 * GalleroOcrPresenter forwards each bundle to the matching model observer. It also pushes errors,
 * the processing flag and each non-null Result back to the view on the main thread.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

import android.net.Uri

import com.sellalin.zuzik.redux.core.model.Redux
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture

import io.reactivex.Observable
import io.reactivex.Observer

interface GalleroOcr {
    /**
     * processing is set while a recognition runs, and result stays null until DocumentRecognized
     * supplies one.
     */
    data class State(
        val documentBundle: DocumentBundle?,
        val result: Result?,
        val processing: Boolean
    )

    class DocumentBundle(val documentName: String, val pictures: List<GalleroPicture>)
    class Result(val documentUri: Uri)

    interface View : Redux.View {
        val displayProgress: Observer<Boolean>
        val showError: Observer<Throwable>
        val showMessage: Observer<String>
        val documentCreated: Observer<Result>
        val onCreateDocumentWithOcr: Observable<DocumentBundle>
        val onCreateDocumentWithoutOcr: Observable<DocumentBundle>
    }

    interface Model : Redux.Model<State> {
        val createDocumentWithOcr: Observer<DocumentBundle>
        val createDocumentWithoutOcr: Observer<DocumentBundle>
    }

    interface Presenter : Redux.Presenter<View>
}
