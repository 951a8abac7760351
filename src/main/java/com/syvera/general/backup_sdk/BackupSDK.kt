package com.syvera.general.backup_sdk

import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.RestoreSettings
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Interface for a BackupSDK with RXJava
 */
interface BackupSDK {

    /**
     * Wrapper class for the model which will be sent from the backup & restore SDK
     */
    sealed class OperationBundle {
        /**
         * Last item of a successful run; the stream completes right after it, so it arrives at
         * most once.
         */
        class Result(val processReport: ProcessReport) : OperationBundle()
        /**
         * Per-file status update; it never ends the stream, only Result or an error does.
         */
        class Progress(val fileStatus: FileStatus) : OperationBundle()
    }

    /** Create a Backup with the given settings. */
    fun startBackup(settings: BackupSettings): Observable<OperationBundle>

    /** Create a Backup from the given Backup. */
    fun startBackup(backup: Backup): Observable<OperationBundle>

    /** Create a Preview to the given settings. */
    fun startPreview(settings: BackupSettings): Single<Backup>

    /** Request a list with all available Backups. */
    fun getAvailableBackups(): Single<List<Backup>>

    /** Restore a given Backup with the given settings. */
    fun startRestore(backup: Backup, settings: RestoreSettings): Observable<OperationBundle>

    /** Delete a Backup. */
    fun deleteBackup(backup: Backup): Single<Boolean>

    /** Cancel the current Task. */
    fun cancel()

}
