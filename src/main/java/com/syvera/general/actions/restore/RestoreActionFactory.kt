/*
 * Builds deferred restore actions: each returned lambda, when invoked, asks the validator whether
 * the backup's total size under these restore settings can be restored, then starts the restore.
 * Any error from validation is passed to the caller's error callback instead.
 */
package com.syvera.general.actions.restore

import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.validators.restore_validator.RestoreBackupValidator
import com.syvera.utils.BackupCalculator

import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.RestoreSettings

import io.reactivex.schedulers.Schedulers

class RestoreActionFactory(
    private val backupSdkModel: BackupSdkModel,
    private val backupCalculator: BackupCalculator,
    private val restoreBackupValidator: RestoreBackupValidator
) {
    fun create(
        backup: Backup,
        settings: RestoreSettings,
        onErrorAction: (throwable: Throwable) -> Unit
    ): () -> Unit {
        return {
            // The total size is computed eagerly when the lambda runs, on the calling thread,
            // before subscribeOn moves the validation to the computation scheduler.
            restoreBackupValidator.backupCanBeRestored(
                suppressWifiCheck = false,
                totalBackupSize = backupCalculator.getTotalSize(backup, settings)
            )
                .subscribeOn(Schedulers.computation())
                .subscribe(
                    {
                        // Called once per value the validator emits; an error skips it.
                        backupSdkModel.startRestore(backup, settings)
                    },
                    { error ->
                        onErrorAction(error)
                    }
                )
        }
    }
}
