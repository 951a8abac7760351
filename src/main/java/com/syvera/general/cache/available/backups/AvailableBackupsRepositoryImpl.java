/*
 * Gives cache-first access to the list of available backups. getAvailableBackups asks the cached
 * store whether it holds backups and, if so, returns them from there. Otherwise it falls through
 * to forceReloadAvailableBackups, which fetches from the remote store and writes the result into
 * the cache before emitting it. clear empties only the cache, so the next getAvailableBackups call
 * goes remote again.
 */
package com.syvera.general.cache.available.backups;

import com.syvera.general.cache.available.backups.base.AvailableBackupsRepository;
import com.syvera.general.cache.available.backups.base.CachedAvailableBackupsDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.List;

import io.reactivex.Single;

public class AvailableBackupsRepositoryImpl implements AvailableBackupsRepository {

    private final CachedAvailableBackupsDataStore cachedBackupsDataStore;
    private final com.syvera.general.cache.available.backups.base.RemoteAvailableBackupsDataStore remoteBackupsDataStore;

    public AvailableBackupsRepositoryImpl(CachedAvailableBackupsDataStore cachedBackupsDataStore, com.syvera.general.cache.available.backups.base.RemoteAvailableBackupsDataStore remoteBackupsDataStore) {
        this.cachedBackupsDataStore = cachedBackupsDataStore;
        this.remoteBackupsDataStore = remoteBackupsDataStore;
    }

    @Override
    public Single<List<Backup>> getAvailableBackups() {
        return cachedBackupsDataStore.hasAvailableBackups()
                .flatMap(hasAvailableBackups -> {
                    if (hasAvailableBackups) {
                        return cachedBackupsDataStore.getAvailableBackups();
                    } else {
                        return forceReloadAvailableBackups();
                    }
                });
    }

    @Override
    public Single<List<Backup>> forceReloadAvailableBackups() {
        // The save runs as a side effect on success only, so a failed remote fetch leaves the
        // cache as it was.
        return remoteBackupsDataStore.getAvailableBackups().doOnSuccess(cachedBackupsDataStore::save);
    }

    @Override
    public void clear() {
        cachedBackupsDataStore.clear();
    }
}
