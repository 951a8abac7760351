/*
 * Checks whether two folders agree on encryption: both encrypted or both plain.
 */
package com.belnonex.hidrive.encryption.camera_upload

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate

import javax.inject.Inject

class FoldersAreCompatiblePredicate @Inject constructor(private val encryptedRemoteFilePathPredicate: EncryptedRemoteFilePathPredicate) : Predicate<FoldersBundle> {

    override fun satisfied(value: FoldersBundle): Boolean {
        // `!` binds tighter than `xor`, so this is true exactly when both results match. Example:
        // encrypted and plain gives !true xor false = false; both plain gives !false xor false =
        // true.
        return !encryptedRemoteFilePathPredicate.satisfied(value.firstFolderPath) xor encryptedRemoteFilePathPredicate.satisfied(value.secondFolderPath)
    }
}
