/*
 * Defines the encryption-info contract: five state objects, and a model whose state and error
 * streams updateState recomputes from two flags and a path, with onDestroy for teardown.
 */
package com.belnonex.hidrive.views.encryption

import io.reactivex.Observable

interface EncryptionInfo {

    @Suppress("unused")
    sealed class State {
        object Idle : State()
        object Loading : State()
        object UserKeyImported : State()
        object UserKeyNotImported : State()
        object IncorrectUserKey : State()
    }

    interface Model {
        val state: Observable<EncryptionInfo.State>
        val error: Observable<Throwable>

        fun updateState(showEncryptionInfo: Boolean, isLoaded: Boolean, path: String)

        fun onDestroy()
    }
}
