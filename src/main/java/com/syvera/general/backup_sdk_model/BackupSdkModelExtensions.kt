/*
 * Wraps BackupSdkModel's start-then-observe operations as one-shot RxJava 1 Singles. Each function
 * subscribes to stateObservable, dropping its first emission, and merges in
 * SdkIsProcessingException errors for the same operation, turned into that operation's Failed
 * state. Only after subscribing does it call the matching start method. The first success or
 * Failed state ends the Single, and the Single's unsubscription also tears down the merged stream.
 */
package com.syvera.general.backup_sdk_model

import com.syvera.general.backup_sdk_model.BackupSdkModel.State.CreatePreview
import com.syvera.general.backup_sdk_model.BackupSdkModel.State.DeleteBackup
import com.syvera.general.backup_sdk_model.BackupSdkModel.State.LoadAvailableBackups
import com.syvera.general.backup_sdk_model.exceptions.SdkIsProcessingException
import com.syvera.utils.checkedOnError
import com.syvera.utils.checkedOnSuccess
import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import rx.Single
import rx.subscriptions.Subscriptions

/**
 * A processing error counts for this call whenever its failedOperation is LoadAvailableBackups; no
 * parameters are compared.
 */
fun BackupSdkModel.getAvailableBackups(): Single<List<Backup>> =
    Single.create<List<Backup>> { subscriber ->
        val subscription =
            stateObservable.skip(1)
                .filter { it is LoadAvailableBackups }
                .map { it as LoadAvailableBackups }.mergeWith(
                    this.errorObservable
                        .filter { it is SdkIsProcessingException && it.failedOperation is OperationType.LoadAvailableBackups }
                        .withLatestFrom(this.stateObservable.map { it.summary }) { error, summary ->
                            LoadAvailableBackups.Failed(summary, error)
                        },
                )
                .subscribe { backupsState ->
                    if (backupsState is LoadAvailableBackups.Loaded) {
                        subscriber.checkedOnSuccess(backupsState.backups)
                        // Unsubscribing stops later state emissions from reaching this Single and
                        // runs the teardown added below.
                        subscriber.unsubscribe()
                    } else if (backupsState is LoadAvailableBackups.Failed) {
                        // Other LoadAvailableBackups states match neither branch, so the Single
                        // keeps waiting.
                        subscriber.checkedOnError(backupsState.error)
                        subscriber.unsubscribe()
                    }
                }
        // The subscription is tied to the Single, so unsubscribing early also detaches from both
        // model streams.
        subscriber.add(Subscriptions.create { subscription.unsubscribe() })
        // Loading starts only after subscribing, so a state emitted while this call runs is still
        // caught.
        startLoadingAvailableBackups()
    }

fun BackupSdkModel.getBackupPreview(backupSettings: BackupSettings): Single<Backup> =
    Single.create<Backup> { suscriber ->
        val subscription =
            stateObservable.skip(1)
                .filter { it is CreatePreview }
                .map { it as CreatePreview }
                .mergeWith(errorObservable
                    .filter { error ->
                        error is SdkIsProcessingException &&
                                error.failedOperation.let {
                                    // A failure counts only for equal settings. A preview failing
                                    // for other settings leaves this Single pending.
                                    it is OperationType.CreatePreview && it.settings == backupSettings
                                }
                    }
                    .withLatestFrom(stateObservable.map { it.summary }) { error, summary ->
                        CreatePreview.Failed(summary, error)
                    })
                .subscribe { previewState ->
                    when (previewState) {
                        is CreatePreview.Created -> {
                            suscriber.checkedOnSuccess(previewState.backup)
                            suscriber.unsubscribe()
                        }
                        is CreatePreview.Failed -> {
                            suscriber.checkedOnError(previewState.error)
                            // Because withLatestFrom is used, an error only becomes Failed once
                            // stateObservable has emitted at least once. Failed takes the latest
                            // state's summary.
                            suscriber.unsubscribe()
                        }
                    }
                }
        suscriber.add(Subscriptions.create { subscription.unsubscribe() })
        // The preview starts after the listener is in place, for the same reason as in
        // getAvailableBackups.
        startBackupPreview(backupSettings)
    }

fun BackupSdkModel.deleteBackup(backup: Backup): Single<Boolean> =
    Single.create<Boolean> { suscriber ->
        val subscription =
            stateObservable.skip(1)
                .filter { it is DeleteBackup }
                .map { it as DeleteBackup }
                .mergeWith(errorObservable
                    .filter { error ->
                        error is SdkIsProcessingException
                                && error.failedOperation.let {
                            // A delete failure for a different backup, judged by equality, does
                            // not end this Single.
                            it is OperationType.DeleteBackup && it.backup == backup
                        }
                    }
                    .withLatestFrom(stateObservable.map { it.summary }) { error, summary ->
                        DeleteBackup.Failed(summary, error)
                    })
                .subscribe { deleteState ->
                    if (deleteState is DeleteBackup.Deleted) {
                        // Success always emits true. A failure arrives as an error, never as
                        // false.
                        suscriber.checkedOnSuccess(true)
                        suscriber.unsubscribe()
                    } else if (deleteState is DeleteBackup.Failed) {
                        suscriber.checkedOnError(deleteState.error)
                        suscriber.unsubscribe()
                    }
                }
        suscriber.add(Subscriptions.create { subscription.unsubscribe() })
        // Deletion starts only after the subscription exists, so its result states cannot be
        // missed.
        startDeletingBackup(backup)
    }
