/*
 * Keeps the last saved list of available backups in memory until clear is called.
 * hasAvailableBackups reports whether a list has been saved, so an empty saved list still counts
 * as present.
 */
package com.syvera.general.cache.available.backups;

import com.annimon.stream.Optional;
import com.syvera.general.cache.available.backups.base.CachedAvailableBackupsDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;

import io.reactivex.Single;

import java.util.List;

public class CachedAvailableBackupsDataStoreImpl implements CachedAvailableBackupsDataStore {

    private Optional<List<Backup>> cache = Optional.empty();

    @Override
    public Single<Boolean> hasAvailableBackups() {
        return Single.just(cache.isPresent());
    }

    @Override
    public void save(List<Backup> backups) {
        cache = Optional.of(backups);
    }

    @Override
    public void clear() {
        cache = Optional.empty();
    }

    @Override
    public Single<List<Backup>> getAvailableBackups() {
        // cache.get() runs when this method is called, not on subscription, so callers must check
        // hasAvailableBackups first; with nothing saved, the Optional has no value to return.
        return Single.just(cache.get());
    }
}
