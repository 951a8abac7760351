/*
 * Fans out every login-view callback to a fixed set of listeners, so one login flow can notify
 * several observers at once. Each override passes its arguments unchanged to each listener, in the
 * order given to the constructor, through the one private helper at the bottom.
 */
package com.belnonex.hidrive.activity

import android.net.http.SslError
import android.webkit.SslErrorHandler

import com.belnonex.hidrive.core.api.dal.TokenEntity
import com.belnonex.hidrive.core.login.interfaces.LoginViewListener

class CompositeLoginViewListener(vararg listeners: LoginViewListener) :
  LoginViewListener {

  /**
   * The vararg array is copied into a list once at construction, so later changes to the caller's
   * array are not seen; with no arguments every callback does nothing.
   */
  private val listeners: List<LoginViewListener> = if (listeners.isNotEmpty()) listeners.toList() else emptyList()

  override fun onDisplaySplashView() {
    foreach { it.onDisplaySplashView() }
  }

  override fun onAuthorizationSuccess(tokenEntity: TokenEntity) {
    foreach { it.onAuthorizationSuccess(tokenEntity) }
  }

  override fun onAuthorizationFailed() {
    foreach { it.onAuthorizationFailed() }
  }

  override fun onAuthorizationFailedNotAuthorized() {
    foreach { it.onAuthorizationFailedNotAuthorized() }
  }

  override fun onAuthorizationFailedNoLongerAuthorized() {
    foreach { it.onAuthorizationFailedNoLongerAuthorized() }
  }

  override fun onWrongAccessLevelError() {
    foreach { it.onWrongAccessLevelError() }
  }

  override fun onAuthorizationCancelled() {
    foreach { it.onAuthorizationCancelled() }
  }

  override fun onReceivedSslError(handler: SslErrorHandler, error: SslError) {
    foreach { it.onReceivedSslError(handler, error) }
  }

  /**
   * Delivery runs in list order, and an exception thrown by one listener stops delivery to every
   * listener after it.
   */
  private fun foreach(action: (LoginViewListener) -> Unit) {
    listeners.forEach(action)
  }
}
