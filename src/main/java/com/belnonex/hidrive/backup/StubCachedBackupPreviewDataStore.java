/*
 * Implements the backup-preview cache as a no-op: lookups find no preview for any settings, and
 * saves and clears keep nothing.
 */
package com.belnonex.hidrive.backup;

import com.annimon.stream.Optional;
import com.syvera.general.cache.backup.preview.base.CachedBackupPreviewDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public class StubCachedBackupPreviewDataStore implements CachedBackupPreviewDataStore {

    @Override
    public Single<Optional<Backup>> getBackupPreview() {
        return Single.just(Optional.empty());
    }

    /**
     * The settings are never read, so any value, null included, yields false.
     */
    @Override
    public Single<Boolean> hasBackupPreview(BackupSettings backupSettings) {
        return Single.just(false);
    }

    @Override
    public void clear() {

    }

    /**
     * Both arguments are discarded, and getBackupPreview still returns an empty Optional
     * afterwards.
     */
    @Override
    public void save(Backup backup, BackupSettings backupSettings) {

    }
}
