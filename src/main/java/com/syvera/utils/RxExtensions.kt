/*
 * Checks isDisposed before each emitter signal, so events after the downstream disposes are
 * dropped. For onError this also keeps the error away from the global RxJava error handler.
 */
package com.syvera.utils

import io.reactivex.CompletableEmitter
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

fun CompletableEmitter.checkedOnComplete() {
    if (!isDisposed) {
        onComplete()
    }
}

fun CompletableEmitter.checkedOnError(error: Throwable) {
    if (!isDisposed) {
        onError(error)
    }
}

/**
 * T is bounded to Any because RxJava 2 rejects null values.
 */
fun <T : Any> SingleEmitter<T>.checkedOnSuccess(value: T) {
    if (!isDisposed) {
        onSuccess(value)
    }
}

fun <T> SingleEmitter<T>.checkedOnError(error: Throwable) {
    if (!isDisposed) {
        onError(error)
    }
}

fun <T : Any> ObservableEmitter<T>.checkedOnNext(value: T) {
    if (!isDisposed) {
        onNext(value)
    }
}

fun <T> ObservableEmitter<T>.checkedOnError(error: Throwable) {
    if (!isDisposed) {
        onError(error)
    }
}

fun <T> ObservableEmitter<T>.checkedOnComplete() {
    if (!isDisposed) {
        onComplete()
    }
}
