/*
 * Callbacks the import view uses to reach its host: the on* methods report user actions and a
 * finished import, while the rest show progress and messages.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

import android.content.Intent
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.message.Duration

interface EncryptionKeyImportViewContainer {
    fun onImport(intent: Intent)
    fun onShowDescription()
    fun onKeyImported()

    fun showProgress()
    fun showMessage(message: String, duration: Duration? = null, actionName: String? = null, action: Action? = null)
    fun hideProgress()
}
