/*
 * Runs a Runnable once on a view's next pre-draw, then removes itself in a finally block even if
 * the Runnable throws; returning true lets that draw go ahead.
 */
package io.gallero.sdk.view

import android.view.View
import android.view.ViewTreeObserver

class OneShotPreDrawListener(
    private val runnable: Runnable,
    private val view: View
) : ViewTreeObserver.OnPreDrawListener {

  override fun onPreDraw(): Boolean {
    try {
      runnable.run()
    } finally {
      view.viewTreeObserver.removeOnPreDrawListener(this)
    }
    return true
  }
}
