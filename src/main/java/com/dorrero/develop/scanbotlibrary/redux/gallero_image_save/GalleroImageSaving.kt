/*
 * Declares the contract for saving gallery pictures as a document: the view emits a DocumentBundle
 * through onCreateDocument and the model takes it on createDocument. State carries the bundle, a
 * Result with document URIs and a processing flag that the view receives as progress.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_image_save

import android.net.Uri

import com.sellalin.zuzik.redux.core.model.Redux
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.util.bitmap.ImageFormat

import io.reactivex.Observable
import io.reactivex.Observer

interface GalleroImageSaving {
    interface Presenter : Redux.Presenter<View> {}

    interface Model : Redux.Model<State> {
        val createDocument: Observer<DocumentBundle>
    }

    interface View : Redux.View {
        val showError: Observer<Throwable>
        val displayProgress: Observer<Boolean>
        val onCreateDocument: Observable<DocumentBundle>
        val documentCreated: Observer<Result>
    }

    /**
     * Both documentBundle and result are nullable, so a state can hold neither.
     */
    data class State(
            val documentBundle: DocumentBundle?,
            val result: Result?,
            val processing: Boolean
    )

    class DocumentBundle(
            val imageFormat: ImageFormat,
            val pictures: List<GalleroPicture>,
            val basicFileName: String
    )

    /**
     * documentUri is a list, so one Result can carry more than one URI.
     */
    class Result(
            val documentUri: List<Uri>
    )
}
