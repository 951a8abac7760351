/*
 * These are the callbacks an EncryptionKeyPlaceholderView invokes when its upgrade or cancel
 * button is clicked.
 */
package com.belnonex.hidrive.activity.encryption_key.views.placeholder

interface EncryptionKeyPlaceholderViewContainer {
    fun onUpgrade()
    fun onCancel()
}
