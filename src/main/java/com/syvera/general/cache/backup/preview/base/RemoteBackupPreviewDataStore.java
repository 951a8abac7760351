/*
 * Declares the remote source that loads a backup preview for given settings and emits one result
 * or an error as a Single.
 */
package com.syvera.general.cache.backup.preview.base;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public interface RemoteBackupPreviewDataStore {

    Single<Backup> getBackupPreview(BackupSettings settings);
}
