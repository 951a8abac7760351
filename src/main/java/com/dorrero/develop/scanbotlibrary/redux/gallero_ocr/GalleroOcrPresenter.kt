package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

import com.sellalin.zuzik.redux.core.extension.asConsumer
import com.sellalin.zuzik.redux.core.model.ReduxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

class GalleroOcrPresenter(private val model: GalleroOcr.Model) : ReduxPresenter<GalleroOcr.View>(), GalleroOcr.Presenter {
    override fun onStart(view: GalleroOcr.View) {
        // The UI streams switch to the main thread, while view intents below are forwarded on
        // whatever thread emits them.
        model
            .error
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view.showError.asConsumer())
            .intent()

        model
            .property { it.processing }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view.displayProgress.asConsumer())
            .intent()


        // Emits for every state that still holds a result; the reducer clears it only on the next
        // RecognizeDocument, so updates before that can deliver the same Result again.
        model
            .state
            .filter { it.result != null }
            .map { it.result!! }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view.documentCreated.asConsumer())
            .intent()

        view
            .onCreateDocumentWithOcr
            .subscribe { model.createDocumentWithOcr.onNext(it) }
            .intent()

        view
            .onCreateDocumentWithoutOcr
            .subscribe { model.createDocumentWithoutOcr.onNext(it) }
            .intent()
    }
}
