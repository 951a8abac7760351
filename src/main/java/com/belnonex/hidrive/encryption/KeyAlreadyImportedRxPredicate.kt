/*
 * Same key check as the blocking predicate, wrapped in a Single; the manager is queried when
 * satisfied is called, not on subscription.
 */
package com.belnonex.hidrive.encryption

import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate
import com.belnonex.hidrive.manager.EncryptionManager
import rx.Single
import javax.inject.Inject

class KeyAlreadyImportedRxPredicate @Inject constructor(private val encryptionManager: EncryptionManager) :
    RxPredicate<Any> {

    override fun satisfied(value: Any) = Single.just(encryptionManager.hasAtLeastOneKey())
}
