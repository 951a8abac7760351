/*
 * Wraps an Observer as a Consumer whose accept forwards to onNext.
 */
package com.sellalin.zuzik.redux.core.extension

import io.reactivex.Observer
import io.reactivex.functions.Consumer

fun <T> Observer<T>.asConsumer(): Consumer<T> {
    return object : Consumer<T> {
        /**
         * A null value throws NullPointerException before onNext is reached.
         */
        override fun accept(t: T) = onNext(t!!)
    }
}
