/*
 * Connects a view to the saving model while the view is started. The model's errors, its
 * processing flag and every state holding a non-null result are moved to the Android main thread
 * and passed to the view's consumers. The view's create requests go straight into
 * model.createDocument. Each subscription is handed to intent.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_image_save

import com.sellalin.zuzik.redux.core.extension.asConsumer
import com.sellalin.zuzik.redux.core.model.ReduxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

class GalleroSavingPresenter(private val model: GalleroImageSaving.Model): ReduxPresenter<GalleroImageSaving.View>(), GalleroImageSaving.Presenter {
    override fun onStart(view: GalleroImageSaving.View) {
        // subscribe error stream to an error view consumer
        model.error
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view.showError.asConsumer())
            .let(this::intent)

        // subscribe process stream
        model.property { state -> state.processing }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view.displayProgress.asConsumer())
            .let(this::intent)

        // subscribe processed document
        model.state
            .filter { it.result != null }
            .map { it.result!! }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view.documentCreated.asConsumer())
            .let(this::intent)

        // subscribe document creation requests
        view.onCreateDocument.subscribe {
            // Requests are pushed on the caller's thread; the model's observeOn moves the saving
            // work onto its scheduler.
            model.createDocument.onNext(it)
        }.let(this::intent)
    }
}
