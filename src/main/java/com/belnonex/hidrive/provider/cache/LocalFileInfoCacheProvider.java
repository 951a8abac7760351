package com.belnonex.hidrive.provider.cache;

import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;

/**
 * A file on the device is its own cached copy; its thumbnails sit under the thumbnail cache root,
 * at the file's absolute path.
 */
class LocalFileInfoCacheProvider implements CacheProvider {

    private final HidrivePathProvider pathProvider;
    private final LocalFileInfo fileInfo;

    LocalFileInfoCacheProvider(HidrivePathProvider pathProvider, LocalFileInfo fileInfo) {
        this.pathProvider = pathProvider;
        this.fileInfo = fileInfo;
    }

    @Override
    public File getCacheFile() {
        return fileInfo.getFile();
    }

    @Override
    public File getFileThumbnailFolder() {
        return new File(pathProvider.getThumbnailCacheFolderPath() + fileInfo.getFile().getAbsolutePath());
    }
}
