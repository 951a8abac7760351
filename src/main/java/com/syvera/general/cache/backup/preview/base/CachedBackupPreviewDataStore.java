/*
 * Declares a local preview store in which save records a backup with its settings,
 * hasBackupPreview is checked against settings, and getBackupPreview takes none and yields an
 * Optional.
 */
package com.syvera.general.cache.backup.preview.base;

import com.annimon.stream.Optional;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.Single;

public interface CachedBackupPreviewDataStore {

    Single<Boolean> hasBackupPreview(BackupSettings settings);

    Single<Optional<Backup>> getBackupPreview();

    void save(Backup backup, BackupSettings settings);

    void clear();
}
