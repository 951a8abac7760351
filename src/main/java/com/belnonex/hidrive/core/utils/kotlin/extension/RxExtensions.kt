/*
 * RxJava helpers that dispose a possibly null Disposable only if not yet disposed, and allow
 * `composite += disposable`.
 */
package com.belnonex.hidrive.core.utils.kotlin.extension

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable?.safeDispose() {
    if (this != null && !this.isDisposed) {
        dispose()
    }
}

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
