/*
 * Builds every path from string constants and File.separator, which is "/" on Android. Three kinds
 * of result come out of it. Local storage paths start from the app's files directory:
 * getCacheRootFolderPath gives filesDir + "/root", and getTempMediaFolderPath gives filesDir +
 * "/temp_media". Cache paths start from the system cache directory: the album thumbnail path is
 * cacheDir + "/thumbnails/albums". Relative remote-style paths start with "root": users is
 * "root/users", and the current user's folder is "root/users/" + the stored user name.
 */
package com.belnonex.hidrive.provider;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.base.AppContextWrapper;

import java.io.File;

public class HidrivePathProviderImpl implements HidrivePathProvider {

    protected final String SEPARATOR = File.separator;

    private final String CACHE_STORAGE_FOLDER = "HiDriveCacheStorage";
    /**
     * directory in system cache folder
     */
    private final String THUMBNAILS_DIRECTORY = "thumbnails";
    /**
     * root directory name
     */
    private final String ROOT_FOLDER_NAME = "root";

    private final String USERS_DIR_NAME = "users";

    private final String TEMP_MEDIA_FOLDER = "temp_media";

    private final String PUBLIC_DIR_NAME = "public";

    private final String ALBUM_THUMBNAILS_DIRECTORY = "albums";

    @Override
    public String getCachePublicFolderPath() {
        // Gives the relative path "root/public" and does not include the files directory.
        return getCacheRootFolderName() + SEPARATOR + getCachePublicFolderName();
    }

    @Override
    public String getCacheFolderPath() {
        // The cache folder is the files directory itself, so CACHE_STORAGE_FOLDER is exposed only
        // as a name and never appears in a path.
        return getCacheStorageFolderPath();
    }

    /**
     * @return path to thumbnails directory inside application cache directory.
     */
    @Override
    public String getThumbnailCacheFolderPath() {
        return getSystemCacheFolderPath() + SEPARATOR + THUMBNAILS_DIRECTORY;
    }

    @Override
    public String getTempMediaFolderPath() {
        return getCacheFolderPath() + SEPARATOR + TEMP_MEDIA_FOLDER;
    }

    /**
     * @return full path to `root` directory.
     */
    @Override
    public String getCacheRootFolderPath() {
        return getCacheFolderPath() + SEPARATOR + ROOT_FOLDER_NAME;
    }

    @Override
    public String getUsersFolderPath() {
        return ROOT_FOLDER_NAME + SEPARATOR + USERS_DIR_NAME;
    }

    /**
     * @return path to current user's folder.
     */
    @Override
    public String getCurrentUserFolderPath() {
        // The user name is read from preferences on every call, so the result follows the user
        // stored at call time.
        return getUsersFolderPath() + SEPARATOR + getUserName();
    }

    /**
     * @return path to application's private files directory.
     */
    @Override
    public String getCacheStorageFolderPath() {
        // The app context is fetched on each call instead of being held in a field.
        return AppContextWrapper.create().getContext().getFilesDir().toString();
    }

    /**
     * @return path to application's cache directory.
     */
    protected String getSystemCacheFolderPath() {
        return AppContextWrapper.create().getContext().getCacheDir().toString();
    }

    String getUserName() {
        return PreferenceSettingsManager.getUserName();
    }

    @Override
    public String getCachePublicFolderName() {
        return PUBLIC_DIR_NAME;
    }

    @Override
    public String getCacheRootFolderName() {
        return ROOT_FOLDER_NAME;
    }

    @Override
    public String getCacheStorageFolderName() {
        return CACHE_STORAGE_FOLDER;
    }

    @Override
    public String getCacheUserFolderName() {
        return USERS_DIR_NAME;
    }

    @Override
    public String getTeamfolderPath() {
        // The team folder is the bare root name, so it is a prefix of the users folder path too.
        return ROOT_FOLDER_NAME;
    }

    @Override
    public String getPublicFolderPath() {
        // Same value as getCachePublicFolderPath, "root/public".
        return getCachePublicFolderPath();
    }

    @Override
    public String getAlbumThumbnailCacheFolderPath() {
        return getThumbnailCacheFolderPath() + SEPARATOR + ALBUM_THUMBNAILS_DIRECTORY;
    }
}
