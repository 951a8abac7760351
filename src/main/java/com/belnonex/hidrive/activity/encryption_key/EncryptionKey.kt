/*
 * Declares the contract for the encryption key screen: a Model exposing State and error streams, a
 * Presenter started with a View, and a View with one show method per screen. The three Show states
 * mirror the View's three show methods and carry the same arguments they take.
 */
package com.belnonex.hidrive.activity.encryption_key

import io.reactivex.Observable

interface EncryptionKey {

    sealed class State {
        class None : State()
        class Processing : State()
        class ShowPlaceholderView : State()
        class ShowImportKeyView(val userRole: UserRole) : State()
        class ShowKeyImportedView(val encryptionKey: String) : State()
        class Error(val error: Throwable) : State()
    }

    interface Model {
        val state: Observable<State>
        val error: Observable<Throwable>

        fun onStart()
        fun onStop()
        fun loadScreen()
    }

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showMessage(message: String)
        fun showPlaceholderView()
        fun showImportKeyView(userRole: UserRole)
        fun showKeyImportedView(encryptionKey: String)
        fun showCanNotLoadScreenError()
        fun closeView()
    }

    interface Presenter {
        fun onStart(view: View)
        fun onStop()
        fun loadScreen()
    }
}
