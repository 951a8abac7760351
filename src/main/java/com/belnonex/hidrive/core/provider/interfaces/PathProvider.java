package com.belnonex.hidrive.core.provider.interfaces;

/**
 * Local folders of the app's file cache and the current user's remote home folder.
 */
public interface PathProvider {

    /**
     * @return the folder where the content of remote files is cached.
     */
    String getCacheFolderPath();

    /**
     * @return the folder where thumbnails are cached.
     */
    String getThumbnailCacheFolderPath();

    /**
     * @return the folder for temporary media files.
     */
    String getTempMediaFolderPath();

    /**
     * @return the root folder of the cache.
     */
    String getCacheRootFolderPath();

    /**
     * @return the remote home folder of the signed-in user.
     */
    String getCurrentUserFolderPath();

    /**
     * @return the name of the root folder of the cache.
     */
    String getCacheRootFolderName();

    /**
     * @return the name of the cache storage folder.
     */
    String getCacheStorageFolderName();
}
