/*
 * Declares the contract for the imported-key screen's model: state, error and camera-upload dialog
 * streams, start/stop lifecycle, a key-deletion request, and the states it reports.
 */
package com.belnonex.hidrive.activity.encryption_key.views.key_imported

import io.reactivex.Observable

interface EncryptionKeyImported {
    interface Model {
        val state: Observable<State>
        val error: Observable<Throwable>
        val showCameraUploadDialog: Observable<Any>
        fun onStart()
        fun onStop()
        fun deleteKey(keyPath: String)
    }

    sealed class State {
        class None : State()
        class KeyDeleted : State()
        class KeyDeletionDenied : State()
        class Error(val error: Throwable) : State()
    }
}
