/*
 * Adapts a Consumer into an Observer that forwards only onNext values, ignoring subscription and
 * completion.
 */
package com.sellalin.zuzik.redux.core.extension

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

fun <T> Consumer<T>.asObserver(): Observer<T> {
    return object : Observer<T> {
        override fun onNext(t: T & Any) {
            accept(t)
        }

        override fun onComplete() {
            // do nothing
        }

        override fun onSubscribe(d: Disposable) {
            // do nothing
        }

        /**
         * Errors are dropped silently, so a failing upstream just stops without the consumer being
         * told.
         */
        override fun onError(e: Throwable) {
            // do nothing
        }

    }

}
