/*
 * Implements LoginEventTracker so that the page, accept and deny calls all return Unit and do
 * nothing.
 */
package com.belnonex.hidrive.core.login.null_objects

import com.belnonex.hidrive.core.login.interfaces.LoginEventTracker

class NullLoginEventTracker : LoginEventTracker {

    override fun trackPage() = Unit

    override fun accept(customerId: String) = Unit

    override fun deny() = Unit
}
