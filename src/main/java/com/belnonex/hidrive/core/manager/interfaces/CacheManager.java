package com.belnonex.hidrive.core.manager.interfaces;

import android.net.Uri;

import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.exception.NotEnoughSpaceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local cache of remote files (their content and thumbnails) and the app's temporary files.
 */
public interface CacheManager {

    /**
     * Makes sure {@code file}, a cache folder, holds a .nomedia file so that galleries skip it.
     */
    void checkOrCreateNomediaFile(File file);

    /**
     * Copies the stream into a new temporary file named {@code fileName}.
     *
     * @throws NotEnoughSpaceException if the device has no room for it
     * @throws IOException if the copy fails otherwise
     */
    Uri writeToTempFileAndGetPathUri(InputStream inputStream, String fileName, long lastModified) throws IOException;

    boolean deleteTempDirectory();

    void deleteTempFile(String path);

    /**
     * Deletes cached files, oldest first, until {@code requiredSpace} more bytes fit into the cache.
     *
     * @param getFileGatewayFactory may be null
     */
    void cleanCache(long requiredSpace, GetFileGatewayFactory getFileGatewayFactory);

    /**
     * @return the remote path of the file that {@code cacheFile} caches
     */
    String getCorrespondingRemoteFilePath(File cacheFile, GetFileGatewayFactory getFileGatewayFactory);

    boolean isStorageAvailable();

    void clearAllFiles(boolean shouldClearFavorites, GetFileGatewayFactory getFileGatewayFactory);

    <Entity> void moveCacheFile(Entity fromEntity, Entity toEntity);

    <Entity> File getCacheFile(Entity remoteFileEntity);

    <Entity> File getFileThumbnailFolder(Entity remoteFileEntity);
}
