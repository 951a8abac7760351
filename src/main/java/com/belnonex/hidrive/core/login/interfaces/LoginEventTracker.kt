/*
 * Receives login page events: a page view, a denial, and an acceptance that carries the customer
 * id.
 */
package com.belnonex.hidrive.core.login.interfaces

interface LoginEventTracker {

    fun trackPage()
    fun deny()
    fun accept(customerId: String)
}
