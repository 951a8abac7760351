/*
 * Gives cache-first access to a backup preview computed for given BackupSettings. getBackupPreview
 * asks the cached store whether its saved preview covers the requested settings, and if it does,
 * returns the cached preview. Otherwise forceReloadBackupPreview fetches from the remote store and
 * saves the result together with the settings it was made for. clear resets only the cache.
 */
package com.syvera.general.cache.backup.preview;

import com.annimon.stream.Optional;
import com.syvera.general.cache.backup.preview.base.BackupPreviewRepository;
import com.syvera.general.cache.backup.preview.base.CachedBackupPreviewDataStore;
import com.syvera.general.cache.backup.preview.base.RemoteBackupPreviewDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public class BackupPreviewRepositoryImpl implements BackupPreviewRepository {

    private final CachedBackupPreviewDataStore cachedBackupPreviewDataStore;
    private final RemoteBackupPreviewDataStore remoteBackupPreviewDataStore;

    public BackupPreviewRepositoryImpl(CachedBackupPreviewDataStore cachedBackupPreviewDataStore, RemoteBackupPreviewDataStore remoteBackupPreviewDataStore) {
        this.cachedBackupPreviewDataStore = cachedBackupPreviewDataStore;
        this.remoteBackupPreviewDataStore = remoteBackupPreviewDataStore;
    }

    @Override
    public Single<Backup> getBackupPreview(BackupSettings backupSettings) {
        return cachedBackupPreviewDataStore.hasBackupPreview(backupSettings)
                .flatMap(hasAvailableBackups -> {
                    if (hasAvailableBackups) {
                        // In CachedBackupPreviewDataStoreImpl a true answer from hasBackupPreview
                        // requires a present value, which is why the Optional is unwrapped here.
                        return cachedBackupPreviewDataStore.getBackupPreview().map(Optional::get);
                    } else {
                        return forceReloadBackupPreview(backupSettings);
                    }
                });
    }

    @Override
    public Single<Backup> forceReloadBackupPreview(BackupSettings backupSettings) {
        // Saving the settings alongside the preview lets later requests with the same or fewer
        // enabled flags be served from the cache.
        return remoteBackupPreviewDataStore.getBackupPreview(backupSettings).doOnSuccess(backup -> cachedBackupPreviewDataStore.save(backup, backupSettings));
    }

    @Override
    public void clear() {
        cachedBackupPreviewDataStore.clear();
    }
}
