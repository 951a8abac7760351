/*
 * Ignores its argument and holds whenever the encryption manager has at least one key.
 */
package com.belnonex.hidrive.encryption

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.manager.EncryptionManager
import javax.inject.Inject

class KeyAlreadyImportedPredicate @Inject constructor(private val encryptionManager: EncryptionManager) :
    Predicate<Any> {

    override fun satisfied(value: Any) = encryptionManager.hasAtLeastOneKey()
}
