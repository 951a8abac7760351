/*
 * Holds display params in memory, starting from and resetting to the params given at construction.
 * Every save, load and clear works on a new object built from display mode and sort type, and all
 * three lock the same instance, so callers never share the stored object.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params.repository;

import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

/**
 * Keeps the params in memory only; clear goes back to the params given at construction.
 */
public class InMemoryEntityViewDisplayParamsRepository implements EntityViewDisplayParamsRepository {

    private final EntityViewDisplayParams defaultParams;
    private EntityViewDisplayParams params;

    public InMemoryEntityViewDisplayParamsRepository(EntityViewDisplayParams defaultParams) {
        this.defaultParams = defaultParams;
        this.params = copy(defaultParams);
    }

    @Override
    public synchronized void save(EntityViewDisplayParams params) {
        this.params = copy(params);
    }

    @Override
    public synchronized EntityViewDisplayParams load() {
        return copy(params);
    }

    @Override
    public synchronized void clear() {
        // A fresh copy on each reset keeps the stored value a separate object from defaultParams.
        params = copy(defaultParams);
    }

    private static EntityViewDisplayParams copy(EntityViewDisplayParams params) {
        return new EntityViewDisplayParams(params.getDisplayMode(), params.getSortType());
    }
}
