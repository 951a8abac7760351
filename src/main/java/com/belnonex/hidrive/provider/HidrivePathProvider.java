package com.belnonex.hidrive.provider;

import com.belnonex.hidrive.core.provider.interfaces.PathProvider;

/**
 * Adds folder names and paths for the public cache, cache storage, the users folder and the team
 * folder.
 */
public interface HidrivePathProvider extends PathProvider {

    /**
     * @return public folder name.
     */
    String getCachePublicFolderName();

    /**
     * @return public folder path.
     */
    String getCachePublicFolderPath();

    /**
     * @return cache storage folder path.
     */
    String getCacheStorageFolderPath();

    /**
     * @return "users" folder name.
     */
    String getCacheUserFolderName();

    /**
     * @return "Team Folder" path.
     */
    String getTeamfolderPath();

    /**
     * @return "users" folder path.
     */
    String getUsersFolderPath();

    /**
     * @return the remote public folder's path.
     */
    String getPublicFolderPath();

    /**
     * @return path to the album thumbnails directory inside the thumbnail cache.
     */
    String getAlbumThumbnailCacheFolderPath();
}
