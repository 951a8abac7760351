/*
 * Declares how callers get a backup preview for given settings as an RxJava Single, force a reload
 * of it, or clear it.
 */
package com.syvera.general.cache.backup.preview.base;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public interface BackupPreviewRepository {

    Single<Backup> getBackupPreview(BackupSettings settings);

    Single<Backup> forceReloadBackupPreview(BackupSettings settings);

    void clear();
}
