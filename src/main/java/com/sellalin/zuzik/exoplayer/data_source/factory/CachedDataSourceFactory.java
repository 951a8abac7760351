/*
 * Wraps an upstream DataSource.Factory so that every source it creates reads through one disk
 * cache in the given directory. The cache evicts least recently used data once the byte limit is
 * passed. The cache is built lazily on the first createDataSource call and reused for all later
 * ones, so one factory instance owns one SimpleCache for its directory.
 */
package com.sellalin.zuzik.exoplayer.data_source.factory;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class CachedDataSourceFactory implements DataSource.Factory {

    /**
     * 100 MiB: 100 * 1024 * 1024 = 104,857,600 bytes, which fits in int before it is widened to
     * long.
     */
    private static final long DEFAULT_MAX_CACHE_SIZE = 100 * 1024 * 1024;

    private final DataSource.Factory dataSourceFactory;
    private final File file;
    private final long maxCacheSize;
    private SimpleCache simpleCache;

    public CachedDataSourceFactory(DataSource.Factory dataSourceFactory, File file) {
        this(dataSourceFactory, file, DEFAULT_MAX_CACHE_SIZE);
    }

    public CachedDataSourceFactory(DataSource.Factory dataSourceFactory, File file, long maxCacheSize) {
        this.dataSourceFactory = dataSourceFactory;
        this.file = file;
        this.maxCacheSize = maxCacheSize;
    }

    @Override
    public DataSource createDataSource() {
        // The SimpleCache over the directory is built once and shared by every source.
        return new CacheDataSource(getSimpleCache(), dataSourceFactory.createDataSource());
    }

    /**
     * Synchronized so that concurrent first calls cannot build two SimpleCache instances over the
     * same directory.
     */
    private synchronized SimpleCache getSimpleCache() {
        if (simpleCache == null) {
            simpleCache = new SimpleCache(file, new LeastRecentlyUsedCacheEvictor(maxCacheSize));
        }
        return simpleCache;
    }

    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }
}
