/*
 * Builds deferred backup actions: each returned lambda, when invoked, fetches a backup preview for
 * the given settings, asks the validator whether that backup can be created, and only then starts
 * the backup. An error anywhere in that chain goes to the caller's error callback instead of
 * starting anything.
 */
package com.syvera.general.actions.backup

import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.backup_sdk_model.OperationType
import com.syvera.general.backup_sdk_model.getBackupPreview
import com.syvera.general.validators.backup_validator.BackupCreationValidator

import de.belnonex.backupsdk.Backup.Models.BackupSettings

import io.reactivex.schedulers.Schedulers

class BackupActionFactory(
    private val backupSdkModel: BackupSdkModel,
    private val backupCreationValidator: BackupCreationValidator
) {
    /**
     * Nothing runs until the returned lambda is called, and each call repeats the whole preview
     * and validation chain.
     */
    fun create(
        settings: BackupSettings,
        backupOperationType: OperationType.Backup,
        onErrorAction: (throwable: Throwable) -> Unit
    ): () -> Unit {
        return {
            // The preview is turned into an Observable so the validator's stream can be
            // flat-mapped onto it; the Wi-Fi check is not suppressed here.
            backupSdkModel.getBackupPreview(settings)
                .toObservable()
                .flatMap { backup ->
                    backupCreationValidator.backupCanBeCreated(
                        suppressWifiCheck = false,
                        backup = backup,
                        settings = settings
                    )
                }
                .subscribeOn(Schedulers.computation())
                .subscribe(
                    {
                        // Runs once for each value the validator emits, with the chain subscribed
                        // on the computation scheduler.
                        backupSdkModel.startBackup(settings, backupOperationType)
                    },
                    { error ->
                        onErrorAction(error)
                    }
                )
        }
    }
}
