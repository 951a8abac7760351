/*
 * Remote-side store for available backups that keeps no state. getAvailableBackups hands the
 * injected BackupSdkModel to the getAvailableBackups extension function in
 * BackupSdkModelExtensionsKt and returns its Single unchanged.
 */
package com.syvera.general.cache.available.backups;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelExtensionsKt;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.List;

import io.reactivex.Single;

public class RemoteAvailableBackupsDataStore implements com.syvera.general.cache.available.backups.base.RemoteAvailableBackupsDataStore {

    private final BackupSdkModel backupSdkModel;

    public RemoteAvailableBackupsDataStore(BackupSdkModel backupSdkModel) {
        this.backupSdkModel = backupSdkModel;
    }

    @Override
    public Single<List<Backup>> getAvailableBackups() {
        return BackupSdkModelExtensionsKt.getAvailableBackups(backupSdkModel);
    }
}
