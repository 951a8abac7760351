/*
 * Maps FileInfo entries to local cache files through the injected CacheManager and decides whether
 * a cached copy can be used. cacheFile frees cache space for the expected size, resolves the
 * target path, and asks the file observer to skip that path once. The lookup methods resolve the
 * same path and accept it when its length on disk matches the content length. That length is
 * converted from encrypted to plain size when the entry has a decoded name and a key exists.
 * removeCachedFile deletes both the cached file and its thumbnail folder.
 */
package com.belnonex.hidrive.manager;

import com.google.inject.Inject;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.background.FileObserverService;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.utils.FileUtils;

import java.io.File;

public class FileCacheManagerImpl implements FileCacheManager {

    private final CacheManager cacheManager;
    private final EncryptionManager encryptionManager;

    @Inject
    public FileCacheManagerImpl(CacheManager cacheManager, EncryptionManager encryptionManager) {
        this.cacheManager = cacheManager;
        this.encryptionManager = encryptionManager;
    }

    @Override
    public File cacheFile(FileInfo fileInfoPlain) {
        // Space for the incoming content length is freed before the path is handed out, so the
        // caller can write into the cache right after this returns.
        cacheManager.cleanCache(fileInfoPlain.getContentLength(), null);
        File cachedFile = cacheManager.getCacheFile(fileInfoPlain);

        // the file observer ignores the cache file path once
        FileObserverService fileObserverService = FileObserverService.getInstanceIfExists();
        // The service may not be running, in which case getInstanceIfExists returns null and no
        // path is registered to be ignored.
        if (fileObserverService != null) {
            fileObserverService.ignorePathOnce(cachedFile.getAbsolutePath());
        }

        return cachedFile;
    }

    @Override
    public boolean isFileCached(FileInfo fileInfo) {
        File rawFile = cacheManager.getCacheFile(fileInfo);

        return rawFile.exists();
    }

    @Override
    public File getCachedFile(FileInfo fileInfo) {
        // Defaults to allowing the image exception in isCachedFileValid.
        return getCachedFile(fileInfo, true);
    }

    @Override
    public File getCachedFile(FileInfo fileInfo, boolean isCheckImageContent) {
        File cachedFile = cacheManager.getCacheFile(fileInfo);
        // A file that exists but fails the size check is treated as not cached, so callers get
        // null rather than a partial download.
        if (isCachedFileValid(fileInfo, isCheckImageContent, cachedFile)) {
            return cachedFile;
        }

        return null;
    }

    /**
     * Returns false when the file is missing, when the sizes differ for a non-image, or when any
     * exception is thrown; an exception is printed and swallowed.
     */
    private boolean isCachedFileValid(FileInfo fileInfo, boolean isCheckImageContent, File cachedFile) {
        boolean result = false;
        try {
            if (cachedFile.exists()) {
                // check if file not fully downloaded
                if ((fileInfo.hasDecodedName() && encryptionManager.hasAtLeastOneKey())) {
                    // For encrypted entries the reported content length is the encrypted size, so
                    // it is converted to plain size before it is compared with the local file
                    // length.
                    result = cachedFile.length() == HDCryptNative.convertCryptToPlainSize(fileInfo.getContentLength());
                } else {
                    result = cachedFile.length() == fileInfo.getContentLength();
                }

                if (!result) {
                    // for images allow mismatch of file size with response
                    result = isCheckImageContent
                            && com.belnonex.hidrive.core.manager.FileProcessingManager.isNativeTypeImageContent(fileInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getCacheFileDirectoryPath(FileInfo fileInfo) {
        // Derived from the same path cacheFile returns, so it is null only if that path has no
        // parent.
        return cacheManager.getCacheFile(fileInfo).getParent();
    }

    @Override
    public void removeCachedFile(FileInfo fileInfo) {
        // The thumbnail folder is removed as well, so no thumbnails remain for a file that is no
        // longer cached.
        FileUtils.deleteFileOrDir(cacheManager.getCacheFile(fileInfo));
        FileUtils.deleteFileOrDir(cacheManager.getFileThumbnailFolder(fileInfo));
    }
}
