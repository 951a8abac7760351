/*
 * Chooses a CacheProvider for a file entity by its runtime type and passes the shared path
 * provider to whichever provider it builds.
 */
package com.belnonex.hidrive.provider.cache;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.provider.HidrivePathProvider;

public class CacheProviderFactory {
    private final HidrivePathProvider pathProvider;

    public CacheProviderFactory(HidrivePathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }

    public <Entity> CacheProvider create(Entity entity) {
        // LocalFileInfo is tested first, so it wins even if it is also a FileInfo. Any other type
        // throws, and a null entity fails at getClass().
        if (entity instanceof LocalFileInfo) {
            return new LocalFileInfoCacheProvider(pathProvider, (LocalFileInfo) entity);
        }
        if (entity instanceof FileInfo) {
            return new DefaultFileInfoCacheProvider(pathProvider, (FileInfo) entity);
        }
        throw new IllegalArgumentException("Can't create CacheProvider for " + entity.getClass());
    }
}
