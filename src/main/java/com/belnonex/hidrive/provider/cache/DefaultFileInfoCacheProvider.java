/*
 * Maps a FileInfo to local cache locations by joining a root folder from the path provider with
 * the file's parent path and name. The same relative path is used under both the cache folder and
 * the thumbnail cache folder.
 */
package com.belnonex.hidrive.provider.cache;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.utils.PathUtils;

import java.io.File;

class DefaultFileInfoCacheProvider implements CacheProvider {

    private final HidrivePathProvider pathProvider;
    private final FileInfo fileInfo;

    DefaultFileInfoCacheProvider(HidrivePathProvider pathProvider, FileInfo fileInfo) {
        this.pathProvider = pathProvider;
        this.fileInfo = fileInfo;
    }

    @Override
    public File getCacheFile() {
        String cacheFolderPath = pathProvider.getCacheFolderPath();
        String relativePathInCache = getRelativePathInCache();
        return new File(cacheFolderPath + SEPARATOR + relativePathInCache);
    }

    private String getRelativePathInCache() {
        // Directories keep getName() while files use getDecodedName(). The result is the parent
        // path from PathUtils, with a trailing SEPARATOR guaranteed, followed by that name.
        String name = fileInfo.isDirectory() ? fileInfo.getName() : fileInfo.getDecodedName();
        return addSeparatorIfThereIsNotOne(PathUtils.extractPath(fileInfo.getFullPath())) + name;
    }

    private String addSeparatorIfThereIsNotOne(String path) {
        // Only appends when missing, so the parent path and the name are never joined by a doubled
        // separator.
        return !path.endsWith(SEPARATOR) ?
                path + SEPARATOR :
                path;
    }

    @Override
    public File getFileThumbnailFolder() {
        String thumbnailCacheFolderPath = pathProvider.getThumbnailCacheFolderPath();
        String relativePathInCache = getRelativePathInCache();
        return new File(thumbnailCacheFolderPath + SEPARATOR + relativePathInCache);
    }
}
