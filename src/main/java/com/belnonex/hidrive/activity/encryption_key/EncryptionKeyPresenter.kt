/*
 * Connects a view to the model. onStart starts the model and subscribes to its state and error
 * streams on the main thread, mapping each state to view calls. onStop unsubscribes, releases the
 * view and stops the model.
 */
package com.belnonex.hidrive.activity.encryption_key

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class EncryptionKeyPresenter @Inject constructor(private val model: EncryptionKey.Model) : EncryptionKey.Presenter {

    /**
     * Nullable, so any view call made while no view is attached does nothing.
     */
    private var view: EncryptionKey.View? = null
    private val compositeDisposable = CompositeDisposable()

    override fun onStart(view: EncryptionKey.View) {
        model.onStart()
        this.view = view
        compositeDisposable.addAll(
                model.state
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { handleState(it) },

                model.error
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { handleError(it) }
        )
    }

    override fun onStop() {
        compositeDisposable.clear()
        view = null
        model.onStop()
    }

    override fun loadScreen() {
        model.loadScreen()
    }

    private fun handleState(state: EncryptionKey.State) {
       when {
            // None only hides progress and shows no content.
            state is EncryptionKey.State.None -> view?.hideProgress()

            state is EncryptionKey.State.Processing -> view?.showProgress()

            state is EncryptionKey.State.ShowPlaceholderView -> {
                view?.showPlaceholderView()
                view?.hideProgress()
            }

            state is EncryptionKey.State.ShowImportKeyView -> {
                view?.showImportKeyView(state.userRole)
                view?.hideProgress()
            }

            state is EncryptionKey.State.ShowKeyImportedView -> {
                view?.showKeyImportedView(state.encryptionKey)
                view?.hideProgress()
            }

            // A failed load ends the screen: progress is hidden, an error is shown and the view is
            // closed.
            state is EncryptionKey.State.Error -> {
                view?.hideProgress()
                view?.showCanNotLoadScreenError()
                view?.closeView()
            }
        }
    }

    private fun handleError(error: Throwable) {
        // Errors without a message are dropped without notice.
        error.message?.let { view?.showMessage(it) }
    }
}
