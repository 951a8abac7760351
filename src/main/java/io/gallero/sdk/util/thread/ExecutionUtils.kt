/*
 * Runs work on the Android main thread: a Handler bound to the main Looper posts work sent from
 * other threads, while calls already on the main thread run inline.
 */
package io.gallero.sdk.util.thread

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ExecutionUtils {
    private val MAIN_LOOPER_HANDLER = Handler(Looper.getMainLooper())

    @Throws(IllegalStateException::class)
    @JvmStatic fun ensureMainThread() {
        if (Looper.myLooper() !== Looper.getMainLooper()) {
            throw IllegalStateException("Method must be called from the main thread")
        }
    }

    @JvmStatic fun runOnUIThread(runnable: Runnable) {
        if (Looper.myLooper() === Looper.getMainLooper()) {
            runnable.run()
        } else {
            // Posted work runs later, so the call returns before the runnable has run.
            MAIN_LOOPER_HANDLER.post(runnable)
        }
    }

    @JvmStatic fun showToast(context: Context?, messageRes: Int) {
        runOnUIThread(Runnable { Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show() })
    }
}
