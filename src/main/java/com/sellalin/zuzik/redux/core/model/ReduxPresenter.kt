/*
 * Base presenter that collects subscriptions passed to intent and disposes of all of them in
 * onStop. Because clear keeps the container usable, subscriptions added after a stop are tracked
 * again.
 */
package com.sellalin.zuzik.redux.core.model

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class ReduxPresenter<out V : Redux.View> : Redux.Presenter<V> {

    private val compositeDisposable = CompositeDisposable()

    protected fun intent(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    @JvmName("intentExtension")
    protected fun Disposable.intent() = intent(this)

    final override fun onStop() {
        compositeDisposable.clear()
    }

}
