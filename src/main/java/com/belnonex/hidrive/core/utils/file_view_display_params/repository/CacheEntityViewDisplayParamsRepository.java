/*
 * Puts a memory cache in front of another display params repository: the first load reads the
 * wrapped repository, and later loads answer from memory until clear empties the cache. Each value
 * going in or out is a new object built from display mode and sort type, so callers never hold the
 * cached instance.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.repository;

import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

/**
 * Reads the wrapped repository once and then answers from memory; saves and clears go through to
 * the wrapped repository as well.
 */
public class CacheEntityViewDisplayParamsRepository implements EntityViewDisplayParamsRepository {

    private final EntityViewDisplayParamsRepository repository;
    private EntityViewDisplayParams cachedParams;

    public CacheEntityViewDisplayParamsRepository(EntityViewDisplayParamsRepository repository) {
        this.repository = repository;
    }

    @Override
    public synchronized void save(EntityViewDisplayParams params) {
        // The wrapped repository is written first, so if its save throws, the cache keeps the
        // previous value.
        repository.save(params);
        cachedParams = copy(params);
    }

    @Override
    public synchronized EntityViewDisplayParams load() {
        if (cachedParams == null) {
            cachedParams = copy(repository.load());
        }
        return copy(cachedParams);
    }

    @Override
    public synchronized void clear() {
        repository.clear();
        // Null marks the cache empty, so the next load reads whatever the wrapped repository holds
        // after its own clear.
        cachedParams = null;
    }

    private static EntityViewDisplayParams copy(EntityViewDisplayParams params) {
        return new EntityViewDisplayParams(params.getDisplayMode(), params.getSortType());
    }
}
