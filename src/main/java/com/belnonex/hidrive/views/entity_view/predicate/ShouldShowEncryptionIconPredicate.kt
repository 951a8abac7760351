/*
 * Shows the encryption icon only when the encryption manager holds at least one key and the file's
 * name has been decoded.
 */
package com.belnonex.hidrive.views.entity_view.predicate

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.manager.EncryptionManager

import javax.inject.Inject

class ShouldShowEncryptionIconPredicate @Inject constructor(private val encryptionManager: EncryptionManager):Predicate<FileInfo> {
    override fun satisfied(value: FileInfo): Boolean {
        return encryptionManager.hasAtLeastOneKey() && value.hasDecodedName()
    }

}
