/*
 * Cache contract for the available-backups list; the repository checks hasAvailableBackups before
 * calling getAvailableBackups.
 */
package com.syvera.general.cache.available.backups.base;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.List;

import io.reactivex.Single;

public interface CachedAvailableBackupsDataStore {
    Single<List<Backup>> getAvailableBackups();
    Single<Boolean> hasAvailableBackups();
    void save(List<Backup> backups);
    void clear();
}
