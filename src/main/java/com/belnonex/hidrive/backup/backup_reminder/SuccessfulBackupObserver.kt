/*
 * Records the current time as the last successful backup date each time the backup SDK reports a
 * Created state, until detach disposes the subscription.
 */
package com.belnonex.hidrive.backup.backup_reminder

import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import io.reactivex.disposables.Disposable

class SuccessfulBackupObserver {
    private var backupSdkSubscription: Disposable? = null

    /**
     * A null model leaves backupSdkSubscription null, so nothing is recorded and detach does
     * nothing.
     */
    fun attach(backupSdkModel: BackupSdkModel?) {
        backupSdkSubscription = backupSdkModel?.stateFlowable
                ?.filter { it is BackupSdkModel.State.CreateBackup.Created }
                ?.subscribe {
                    PreferenceSettingsManager.setLastSuccessfulBackupDate(System.currentTimeMillis())
                }
    }

    fun detach() {
        backupSdkSubscription?.let { if (!it.isDisposed) it.dispose() }
    }
}
