/*
 * Source contract the repository calls to fetch available backups when the cache has none.
 */
package com.syvera.general.cache.available.backups.base;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.List;

import io.reactivex.Single;

public interface RemoteAvailableBackupsDataStore {
    Single<List<Backup>> getAvailableBackups();
}
