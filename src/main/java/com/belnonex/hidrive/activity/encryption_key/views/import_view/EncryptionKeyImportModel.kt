/*
 * Turns key bundles passed to saveKey into import states and errors. Each bundle is processed on a
 * background scheduler. A bundle for the path "root" is saved directly, and any other bundle is
 * first checked by decrypting its cached directory's exported key with the supplied key pair. Each
 * result, failures included, becomes a state, is delivered on the Android main thread and is
 * pushed into the state or error subject. onStart must run before saveKey, because the publish
 * subject drops bundles that arrive with no subscription.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

import com.belnonex.hdcrypt.HDCryptNative
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.optional.Supplier
import com.belnonex.hidrive.core.utils.FileUtils
import com.belnonex.hidrive.manager.EncryptionManager

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class EncryptionKeyImportModel @JvmOverloads constructor(private val encryptionManager: EncryptionManager,
                               internal val cachedRemoteFileMgrSupplier: Supplier<ICachedRemoteFileMgr>,
                               defaultState: EncryptionKeyImport.State = EncryptionKeyImport.State.None(),
                               private val scheduler: Scheduler = Schedulers.computation()) : EncryptionKeyImport.Model {

    /**
     * A behavior subject replays the latest state to each new observer, so the first observer
     * receives defaultState.
     */
    override val state: BehaviorSubject<EncryptionKeyImport.State> = BehaviorSubject.createDefault(defaultState)
    override val error: PublishSubject<Throwable> = PublishSubject.create<Throwable>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds inputs from saveKey and keeps nothing for observers that subscribe later.
     */
    private val saveKey = PublishSubject.create<EncryptionKeyImport.KeyBundle>()

    override fun onStart() {
        compositeDisposable.addAll(
                saveKey.observeOn(scheduler)
                        .flatMap {
                            Observable.just(it)
                                    .map {keyBundle ->
                                        // The root key is stored without checking it against a directory key
                                        if (keyBundle.encryptedDirectoryPath == "root") {
                                            saveReceivedKey(keyBundle)
                                            EncryptionKeyImport.State.KeySaved(keyBundle)
                                        } else {
                                            // The directory must be in the cache and carry an
                                            // exported directory key, otherwise the bundle is
                                            // rejected as an incorrect key.
                                            val folder = cachedRemoteFileMgrSupplier.get().getDirFromCache(keyBundle.encryptedDirectoryPath)

                                            if (folder == null || folder.exportedDirectoryKey == null) {
                                                throw IncorrectEncryptionKeyException()
                                            }

                                            var decryptedKey: HDCryptNative.hdcrypt_key? = null
                                            try {
                                                // If decryption throws HDCryptException, the save
                                                // and key-pair cleanup below are skipped and an
                                                // Error state carrying that exception is returned.
                                                decryptedKey = HDCryptNative.decTlKeyFromFile(keyBundle.keyPair, folder.exportedDirectoryKey as HDCryptNative.hdcrypt_key_file, FileUtils.getCurrentDirName(keyBundle.encryptedDirectoryPath))
                                                saveReceivedKey(keyBundle)
                                                HDCryptNative.cleanupKeyPair(keyBundle.keyPair)
                                            } catch (e: HDCryptNative.HDCryptException) {
                                                return@map EncryptionKeyImport.State.Error(e)
                                            }

                                            // A null decrypted key is reported as an incorrect
                                            // key.
                                            if (decryptedKey != null) {
                                                EncryptionKeyImport.State.KeySaved(keyBundle)
                                            } else {
                                                EncryptionKeyImport.State.Error(IncorrectEncryptionKeyException())
                                            }
                                        }
                                    }
                                    .onErrorReturn { EncryptionKeyImport.State.Error(it) }
                                    .startWith(EncryptionKeyImport.State.SavingKey(it))
                        }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onNext, this::onError)
        )
    }

    override fun onStop() {
        // clear disposes the subscription but keeps the container usable, so a later onStart can
        // subscribe again.
        compositeDisposable.clear()
    }

    override fun saveKey(keyBundle: EncryptionKeyImport.KeyBundle) {
        saveKey.onNext(keyBundle)
    }

    private fun onNext(keyState: EncryptionKeyImport.State) {
        // Error states never reach the state stream. The error goes to the error subject instead,
        // and the state is reset to None.
        if (keyState is EncryptionKeyImport.State.Error) {
            this.error.onNext(keyState.error)
            state.onNext(EncryptionKeyImport.State.None())
        } else {
            state.onNext(keyState)
        }
    }

    /**
     * Reached only when the outer chain fails, because per-bundle failures already arrive in
     * onNext as Error states.
     */
    private fun onError(throwable: Throwable) {
        this.error.onNext(throwable)
    }

    private fun saveReceivedKey(keyBundle: EncryptionKeyImport.KeyBundle) {
        encryptionManager.saveKeyPair(keyBundle.encryptedDirectoryPath, keyBundle.keyPair)
    }

}
