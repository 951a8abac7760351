/*
 * Maps FileInfo entries to local cached File copies, with calls to check, look up, store and
 * remove them.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.io.File;

public interface FileCacheManager {
    boolean isFileCached(FileInfo cachedFiles);

    File getCachedFile(FileInfo file);

    /**
     * The extra force flag is what sets this lookup apart from the one-argument overload.
     */
    File getCachedFile(FileInfo file, boolean force);

    String getCacheFileDirectoryPath(FileInfo file);

    File cacheFile(FileInfo file);

    void removeCachedFile(FileInfo file);
}
