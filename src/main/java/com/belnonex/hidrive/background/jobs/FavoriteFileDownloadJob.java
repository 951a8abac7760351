/*
 * Downloads a favorite file through the ordinary download job flow and reports itself as a
 * favorite job. Cancelling also removes the file from favorites, by its full path, after the
 * download manager has been cancelled.
 */
package com.belnonex.hidrive.background.jobs;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.download.BaseDownloadManager;

public class FavoriteFileDownloadJob extends DownloadJob implements FavoriteDownloadJob {

    private final FavoritesController favoritesController;

    private final FileInfo favoriteFile;

    public FavoriteFileDownloadJob(FileInfo fileToDownload, String destinationPath, BaseDownloadManager downloadManager, FavoritesController favoritesController) {
        super(fileToDownload, destinationPath, downloadManager);
        // Keeps the constructor's file in its own field; getFileInfo and getRemotePath read this
        // field, not the inherited one.
        this.favoriteFile = fileToDownload;
        this.favoritesController = favoritesController;
    }

    @Override
    public FileInfo getFileInfo() {
        return favoriteFile;
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.FAVORITE;
    }

    @Override
    protected void cancelLoading() {
        // The parent cancel runs first, so the manager stops and the append flag is cleared before
        // the favorite entry is removed.
        super.cancelLoading();
        favoritesController.removeFromFavorites(fileToDownload.getFullPath());
    }

    @Override
    public String getRemotePath() {
        return favoriteFile.getPath();
    }
}
