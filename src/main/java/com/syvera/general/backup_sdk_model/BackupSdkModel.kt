/*
 * Defines the contract of a backup model that callers drive through start methods and observe
 * through two streams: stateFlowable for the phase of each operation and errorFlowable for
 * failures. Each operation kind has its own branch in the sealed State hierarchy, with an
 * in-progress variant, a result variant and a Failed variant, and every state carries a
 * SummaryBundle. The companion helpers sort states into progress and idle, and the queueing
 * wrapper relies on that split to decide when its next action may start.
 */
package com.syvera.general.backup_sdk_model

import com.syvera.general.backup_sdk.BackupSDK
import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.RestoreSettings
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport
import io.reactivex.Flowable

interface BackupSdkModel {

    /**
     * The queueing wrapper treats each emission here as the signal that the current action has
     * moved on or finished.
     */
    val stateFlowable: Flowable<State>
    val errorFlowable: Flowable<Throwable>

    /**
     * The queueing wrapper forwards this call and only starts watching states from here, so none
     * of its queued actions can run before init.
     */
    fun init(backupSDK: BackupSDK)

    fun release()

    fun startLoadingAvailableBackups()

    fun startBackupPreview(backupSettings: BackupSettings)

    /**
     * The OperationType.Backup argument distinguishes Manual from Automatic runs, while the
     * settings are passed separately.
     */
    fun startBackup(backupSettings: BackupSettings, backupOperationType: OperationType.Backup)

    fun startRestore(backup: Backup, restoreSettings: RestoreSettings)

    fun startDeletingBackup(backup: Backup)

    fun onError(error: Throwable)

    fun cancel()

    fun repeatLastAction()

    /**
     * Every variant passes its SummaryBundle up to this base, so subscribers can read the summary
     * without checking which variant they hold.
     */
    sealed class State(val summary: SummaryBundle) {

        class None(summary: SummaryBundle): State(summary)

        sealed class LoadAvailableBackups(summary: SummaryBundle): State(summary) {
            class Loading(summary: SummaryBundle): LoadAvailableBackups(summary)
            class Loaded(summary: SummaryBundle, val backups: List<Backup>): LoadAvailableBackups(summary)
            class Failed(summary: SummaryBundle, val error: Throwable): LoadAvailableBackups(summary)
        }

        sealed class CreatePreview(summary: SummaryBundle): State(summary) {
            class Processing(summary: SummaryBundle): CreatePreview(summary)
            class Created(summary: SummaryBundle, val backup: Backup): CreatePreview(summary)
            class Failed(summary: SummaryBundle, val error: Throwable): CreatePreview(summary)
        }

        sealed class CreateBackup(summary: SummaryBundle): State(summary) {
            /**
             * Unlike the preview's Processing state, this one carries a FileStatus, so a single
             * backup run can report progress per file.
             */
            class Processing(summary: SummaryBundle, val fileStatus: FileStatus): CreateBackup(summary)
            class Created(summary: SummaryBundle, val processReport: ProcessReport): CreateBackup(summary)
            class Failed(summary: SummaryBundle, val error: Throwable): CreateBackup(summary)
        }

        sealed class RestoreBackup(summary: SummaryBundle): State(summary) {
            class Processing(summary: SummaryBundle, val fileStatus: FileStatus): RestoreBackup(summary)
            class Restored(summary: SummaryBundle, val processReport: ProcessReport): RestoreBackup(summary)
            class Failed(summary: SummaryBundle, val error: Throwable): RestoreBackup(summary)
        }

        sealed class DeleteBackup(summary: SummaryBundle): State(summary) {
            class Deleting(summary: SummaryBundle): DeleteBackup(summary)
            class Deleted(summary: SummaryBundle): DeleteBackup(summary)
            class Failed(summary: SummaryBundle, val error: Throwable): DeleteBackup(summary)
        }

        companion object {

            @JvmStatic
            fun isProgressState(state: State): Boolean {
                return state is CreateBackup.Processing ||
                        state is RestoreBackup.Processing ||
                        state is CreatePreview.Processing ||
                        state is LoadAvailableBackups.Loading ||
                        state is DeleteBackup.Deleting
            }

            @JvmStatic
            fun isIdleState(state: State): Boolean {
                return !isProgressState(state)
            }
        }
    }
}
