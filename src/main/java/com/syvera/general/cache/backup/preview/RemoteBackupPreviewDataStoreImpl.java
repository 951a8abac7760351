/*
 * Remote-side store for backup previews that keeps no state. getBackupPreview passes the injected
 * BackupSdkModel and the requested BackupSettings to the getBackupPreview extension function in
 * BackupSdkModelExtensionsKt and returns its Single unchanged; BackupPreviewRepositoryImpl caches
 * what it emits.
 */
package com.syvera.general.cache.backup.preview;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelExtensionsKt;
import com.syvera.general.cache.backup.preview.base.RemoteBackupPreviewDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public class RemoteBackupPreviewDataStoreImpl implements RemoteBackupPreviewDataStore {

    private final BackupSdkModel backupSdkModel;

    public RemoteBackupPreviewDataStoreImpl(BackupSdkModel backupSdkModel) {
        this.backupSdkModel = backupSdkModel;
    }

    @Override
    public Single<Backup> getBackupPreview(BackupSettings backupSettings) {
        return BackupSdkModelExtensionsKt.getBackupPreview(backupSdkModel, backupSettings);
    }
}
