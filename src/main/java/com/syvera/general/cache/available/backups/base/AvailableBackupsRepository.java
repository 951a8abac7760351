/*
 * Contract for the available-backups list: a normal read, a forced reload and clearing.
 */
package com.syvera.general.cache.available.backups.base;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.List;

import io.reactivex.Single;

public interface AvailableBackupsRepository {
    Single<List<Backup>> getAvailableBackups();
    Single<List<Backup>> forceReloadAvailableBackups();
    void clear();
}
