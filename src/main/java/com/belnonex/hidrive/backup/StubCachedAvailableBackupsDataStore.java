/*
 * Implements the available-backups cache as a no-op: each read reports an empty cache, and saves
 * and clears store or remove nothing.
 */
package com.belnonex.hidrive.backup;

import com.syvera.general.cache.available.backups.base.CachedAvailableBackupsDataStore;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

public class StubCachedAvailableBackupsDataStore implements CachedAvailableBackupsDataStore{
    @Override
    public Single<List<Backup>> getAvailableBackups() {
        // Emits an empty list at once, which matches hasAvailableBackups reporting false.
        return Single.just(Collections.emptyList());
    }

    @Override
    public Single<Boolean> hasAvailableBackups() {
        return Single.just(false);
    }

    @Override
    public void clear() {

    }

    /**
     * The backups are dropped, so a later read still yields the empty list.
     */
    @Override
    public void save(List<Backup> backups) {

    }
}
