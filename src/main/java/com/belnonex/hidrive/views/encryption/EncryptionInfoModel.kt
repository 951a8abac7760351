/*
 * Derives an encryption-info state from two flags and a path by asking two predicates in a fixed
 * order. It publishes the result on the state subject, or any thrown error on the error subject.
 * Both are PublishSubjects, so only observers subscribed before updateState see its output.
 * onDestroy clears the composite but leaves it usable.
 */
package com.belnonex.hidrive.views.encryption

import com.belnonex.hidrive.core.interfaces.predicate.Predicate

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class EncryptionInfoModel(
    private val keyAlreadyImportedPredicate: Predicate<Any>,
    private val validEncryptedDirectoryPredicate: Predicate<String>
) : EncryptionInfo.Model {

    override val state: PublishSubject<EncryptionInfo.State> = PublishSubject.create()
    override val error: PublishSubject<Throwable> = PublishSubject.create()
    private val subscription = CompositeDisposable()

    override fun onDestroy() {
        subscription.clear()
    }

    override fun updateState(showEncryptionInfo: Boolean, isLoaded: Boolean, path: String) {
        // Runs synchronously on the caller's thread. A predicate exception goes to the error
        // subject, so the state subject stays open for later states.
        subscription.add(
            Single.fromCallable {
                createState(showEncryptionInfo, isLoaded, path)
            }.subscribe(state::onNext, error::onNext)
        )
    }

    /**
     * Order decides the result. With info shown and a key imported, a valid path gives
     * UserKeyImported whatever isLoaded is. An invalid path gives Loading while isLoaded is false,
     * then IncorrectUserKey.
     */
    private fun createState(showEncryptionInfo: Boolean, isLoaded: Boolean, path: String) = when {
        showEncryptionInfo.not() -> EncryptionInfo.State.Idle
        hasImportedKey.not() -> EncryptionInfo.State.UserKeyNotImported
        isCorrectKey(path) -> EncryptionInfo.State.UserKeyImported
        isLoaded.not() -> EncryptionInfo.State.Loading
        else -> EncryptionInfo.State.IncorrectUserKey
    }

    private val hasImportedKey: Boolean
        get() = keyAlreadyImportedPredicate.satisfied(Any())

    private fun isCorrectKey(path: String): Boolean = validEncryptedDirectoryPredicate.satisfied(path)
}
