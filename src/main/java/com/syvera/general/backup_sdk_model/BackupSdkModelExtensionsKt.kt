/*
 * Turns BackupSdkModel's start-and-observe operations into one-shot RxJava results for four jobs:
 * loading the available backups, building a preview, deleting a backup and creating a backup. Each
 * function works in the same order inside its create block. It first subscribes to stateFlowable,
 * merged with errorFlowable errors that are mapped to the operation's Failed state, and only then
 * calls the matching start method, so a state emitted during that call is already observed. The
 * first Loaded, Created or Deleted state ends the result with success, the first Failed state ends
 * it with an error, and other states of that operation are ignored. Disposing the result disposes
 * the subscription handed to setDisposable.
 */
@file:JvmName("BackupSdkModelExtensionsKt")

package com.syvera.general.backup_sdk_model

import com.syvera.general.backup_sdk_model.exceptions.SdkIsProcessingException
import com.syvera.utils.checkedOnComplete
import com.syvera.utils.checkedOnError
import com.syvera.utils.checkedOnSuccess
import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Resolves with the backup list of the first LoadAvailableBackups.Loaded state after subscription.
 * Any SdkIsProcessingException whose failed operation is LoadAvailableBackups fails it, with no
 * further parameter check.
 */
fun BackupSdkModel.getAvailableBackups(): Single<List<Backup>> {
    // skip(1L) drops the first state this subscription sees. If stateFlowable hands over its
    // current value on subscribe, a result left from an earlier run therefore cannot settle this
    // call. withLatestFrom pairs each error with the latest summary and drops any error that
    // arrives before stateFlowable has emitted.
    return Single.create { emitter ->
        emitter.setDisposable(stateFlowable
            .skip(1L)
            .filter { state -> state is BackupSdkModel.State.LoadAvailableBackups }
            .cast(BackupSdkModel.State.LoadAvailableBackups::class.java)
            .mergeWith(errorFlowable
                .filter { throwable -> throwable is SdkIsProcessingException && throwable.failedOperation is OperationType.LoadAvailableBackups }
                .withLatestFrom(stateFlowable.map { state -> state.summary }, BiFunction { throwable: Throwable, summary: SummaryBundle ->
                    BackupSdkModel.State.LoadAvailableBackups.Failed(summary, throwable)
                })
            )
            .subscribe { state ->
                when (state) {
                    is BackupSdkModel.State.LoadAvailableBackups.Loaded -> emitter.checkedOnSuccess(state.backups)
                    is BackupSdkModel.State.LoadAvailableBackups.Failed -> emitter.checkedOnError(state.error)
                    else -> {}
                }
            })
        startLoadingAvailableBackups()
    }
}

/**
 * An error counts only when its failed CreatePreview operation carries settings equal to
 * backupSettings, so an error from a preview of other settings is ignored. States, by contrast,
 * are matched by type alone.
 */
fun BackupSdkModel.getBackupPreview(backupSettings: BackupSettings): Single<Backup> {
    return Single.create { emitter ->
        emitter.setDisposable(stateFlowable
            .skip(1L)
            .filter { state ->
                state is BackupSdkModel.State.CreatePreview
            }
            .cast(BackupSdkModel.State.CreatePreview::class.java)
            .mergeWith(
                errorFlowable
                    .filter { throwable ->
                        throwable is SdkIsProcessingException &&
                                throwable.failedOperation.let { operation ->
                                    operation is OperationType.CreatePreview &&
                                            operation.settings == backupSettings
                                }
                    }
                    .withLatestFrom(stateFlowable.map { state -> state.summary }, BiFunction { throwable: Throwable, summary: SummaryBundle ->
                        BackupSdkModel.State.CreatePreview.Failed(summary, throwable)
                    })
            )
            .subscribe { state ->
                when (state) {
                    is BackupSdkModel.State.CreatePreview.Created -> emitter.checkedOnSuccess(state.backup)
                    is BackupSdkModel.State.CreatePreview.Failed -> emitter.checkedOnError(state.error)
                    else -> {}
                }
            })
        startBackupPreview(backupSettings)
    }
}

/**
 * Emits true on DeleteBackup.Deleted. Nothing here emits false, so a failed delete shows up only
 * as an error. An error is matched by equality of the failed operation's backup with the argument.
 */
fun BackupSdkModel.deleteBackup(backup: Backup): Single<Boolean> {
    return Single.create { emitter ->
        emitter.setDisposable(stateFlowable
            .skip(1L)
            .filter { state -> state is BackupSdkModel.State.DeleteBackup }
            .cast(BackupSdkModel.State.DeleteBackup::class.java)
            .mergeWith(errorFlowable
                .filter { throwable ->
                    throwable is SdkIsProcessingException &&
                            throwable.failedOperation.let { operation ->
                                operation is OperationType.DeleteBackup && operation.backup == backup
                            }
                }
                .withLatestFrom(stateFlowable.map { state -> state.summary }, BiFunction { throwable: Throwable, summary: SummaryBundle ->
                    BackupSdkModel.State.DeleteBackup.Failed(summary, throwable)
                })
            )
            .subscribe { state ->
                when (state) {
                    is BackupSdkModel.State.DeleteBackup.Deleted -> emitter.checkedOnSuccess(true)
                    is BackupSdkModel.State.DeleteBackup.Failed -> emitter.checkedOnError(state.error)
                    else -> {}
                }
            })
        startDeletingBackup(backup)
    }
}

/**
 * Completes instead of emitting a value, because nothing is read from the CreateBackup.Created
 * state.
 */
fun BackupSdkModel.createBackup(backupSettings: BackupSettings, backupOperationType: OperationType.Backup): Completable {
    return Completable.create { emitter ->
        val isCurrentOperationError: (Throwable) -> Boolean = { throwable ->
            throwable is SdkIsProcessingException &&
                    throwable.failedOperation.let { operation ->
                        operation is OperationType.Backup && operation == backupOperationType && operation.settings == backupSettings
                    }
        }
        // An error counts only if its failed operation is an OperationType.Backup that equals
        // backupOperationType and has settings equal to backupSettings.
        val failedStateFlowable = errorFlowable
            .filter { isCurrentOperationError(it) }
            .withLatestFrom(stateFlowable.map { state -> state.summary }, BiFunction { throwable: Throwable, summary: SummaryBundle ->
                BackupSdkModel.State.CreateBackup.Failed(summary, throwable)
            })
        // The Failed states built from matching errors join the CreateBackup states here, so both
        // outcomes reach the single subscriber below.
        emitter.setDisposable(stateFlowable
            .skip(1L)
            .filter { state -> state is BackupSdkModel.State.CreateBackup }
            .cast(BackupSdkModel.State.CreateBackup::class.java)
            .mergeWith(failedStateFlowable)
            .subscribe { state ->
                when (state) {
                    is BackupSdkModel.State.CreateBackup.Created -> emitter.checkedOnComplete()
                    is BackupSdkModel.State.CreateBackup.Failed -> emitter.checkedOnError(state.error)
                    else -> {}
                }
            })
        // backupOperationType is passed on unchanged, which lets the equality test above recognise
        // errors from this call.
        startBackup(backupSettings, backupOperationType)
    }
}
