/*
 * Callbacks the imported-key view uses to report messages and user actions.
 */
package com.belnonex.hidrive.activity.encryption_key.views.key_imported

interface EncryptionKeyImportedViewContainer {
    fun showMessage(message: String)
    fun onKeyDeleted()
    fun onShowDescription()
}
