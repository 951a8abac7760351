package io.gallero.sdk.dispose

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Releases the resources of [owner] through [disposable] exactly once, however often
 * [dispose] is called.
 */
class Disposer(owner: Any, private val disposable: Disposable) : Disposable {

    private val disposed = AtomicBoolean(false)

    override fun dispose() {
        if (disposed.compareAndSet(false, true)) {
            disposable.dispose()
        }
    }

    fun isDisposed(): Boolean = disposed.get()
}
