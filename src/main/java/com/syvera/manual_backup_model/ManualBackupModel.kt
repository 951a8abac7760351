/*
 * Contract for a manual-backup model: setters choose content types, name and the keep-deleted
 * option, load methods produce a preview, and createBackup starts a run, with outcomes pushed
 * through the state and error streams.
 */
package com.syvera.manual_backup_model

import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings

import io.reactivex.Observable

interface ManualBackupModel {

    /**
     * Only BackupPreviewLoaded and Error carry data: the settings with their preview, or the
     * cause.
     */
    sealed class State {

        class Empty : State()
        class BackupPreviewLoaded(val backupSettings: BackupSettings, val backupPreview: Backup) : State()
        class Loading : State()
        class BackupStarted : State()
        class NotAllNecessaryPermissionsGranted : State()
        class Error(val throwable: Throwable) : State()
    }

    fun onCreate()
    fun onDestroy()

    val stateObservable: Observable<State>
    val errorObservable: Observable<Throwable>

    fun setAudiosState(checked: Boolean)
    fun setContactsState(checked: Boolean)
    fun setVideosState(checked: Boolean)
    fun setImagesState(checked: Boolean)
    fun setCalendarState(checked: Boolean)
    fun setBackupName(name: String)
    fun setKeepDeletedFiles(checked: Boolean)

    fun createBackup(suppressWifiCheck: Boolean)

    fun forceReloadBackupPreview()

    fun loadBackupPreview(loadAllFieldsIgnoringNotGrantedPermissions: Boolean)
}
