/*
 * Holds one backup preview in memory together with the BackupSettings it was computed for.
 * hasBackupPreview answers true only when both are present and every one of the six checked flags
 * that the request enables was also enabled in the saved settings. A preview made for a superset
 * of flags is therefore reused. save overwrites both fields and clear empties them.
 */
package com.syvera.general.cache.backup.preview;

import com.annimon.stream.Optional;
import com.syvera.general.cache.backup.preview.base.CachedBackupPreviewDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public class CachedBackupPreviewDataStoreImpl implements CachedBackupPreviewDataStore {

    private Optional<Backup> cache = Optional.empty();
    private Optional<BackupSettings> settings = Optional.empty();

    @Override
    public Single<Optional<Backup>> getBackupPreview() {
        return Single.just(cache);
    }

    @Override
    public Single<Boolean> hasBackupPreview(BackupSettings backupSettings) {
        return Single.just(cache.isPresent() && settings.isPresent() && savedBackupSettingsEqualOrIncludeRequested(settings.get(), backupSettings));
    }

    @Override
    public void save(Backup backup, BackupSettings backupSettings) {
        // A null backup or null settings becomes empty, so hasBackupPreview then reports false.
        cache = Optional.ofNullable(backup);
        settings = Optional.ofNullable(backupSettings);
    }

    @Override
    public void clear() {
        cache = Optional.empty();
        settings = Optional.empty();
    }

    private boolean savedBackupSettingsEqualOrIncludeRequested(BackupSettings savedSettings, BackupSettings requestedSettings) {
        return isRequestedSettingSatisfiable(savedSettings.audios, requestedSettings.audios)
                && isRequestedSettingSatisfiable(savedSettings.videos, requestedSettings.videos)
                && isRequestedSettingSatisfiable(savedSettings.images, requestedSettings.images)
                && isRequestedSettingSatisfiable(savedSettings.calendars, requestedSettings.calendars)
                && isRequestedSettingSatisfiable(savedSettings.contacts, requestedSettings.contacts)
                && isRequestedSettingSatisfiable(savedSettings.keepDeletedItems, requestedSettings.keepDeletedItems);
    }

    /**
     * Fails only when the flag is requested but was not saved. For example, with images alone
     * saved, a request for images and videos gives false, while a request with no flags gives
     * true.
     */
    private boolean isRequestedSettingSatisfiable(boolean savedValue, boolean requestedValue) {
        return !requestedValue || savedValue;
    }
}
