package com.belnonex.hidrive.bll

import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter

/**
 * Emits given value and completes observable
 * @param value to emit
 */
fun <T : Any> ObservableEmitter<T>.safeEmitAndComplete(value: T) {
    // Once the downstream is disposed, neither the value nor completion is sent.
    if (!this.isDisposed) {
        this.onNext(value)
        this.onComplete()
    }
}

/**
 * Once the downstream is disposed, this call has no effect.
 */
fun <T : Any> SingleEmitter<T>.tryOnSuccess(value: T) {
    if (!isDisposed) {
        onSuccess(value)
    }
}
