/*
 * Defines the contract for importing an encryption key. A model exposes state and error streams
 * and is driven by start, stop and save calls, and each save carries a directory path with a key
 * pair.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

import com.belnonex.hdcrypt.HDCryptNative

import io.reactivex.Observable

interface EncryptionKeyImport {

    interface Model {
        val state: Observable<State>
        val error: Observable<Throwable>

        fun onStart()

        fun onStop()

        fun saveKey(keyBundle: KeyBundle)
    }

    class KeyBundle(val encryptedDirectoryPath: String, val keyPair: HDCryptNative.hdcrypt_key_pair)

    sealed class State {
        class None : State()
        class SavingKey(keyBundle: KeyBundle) : State()
        class KeySaved(keyBundle: KeyBundle) : State()
        class Error(val error: Throwable) : State()
    }
}
