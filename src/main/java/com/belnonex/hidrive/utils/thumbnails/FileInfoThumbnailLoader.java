/*
 * Base for FileInfo loaders that keep thumbnails in one ThumbnailCacheManager. The cache check,
 * read and write go straight to that manager, keyed by file and requested size, and caching is
 * always allowed. Subclasses only supply getThumbnailBitmap.
 */
package com.belnonex.hidrive.utils.thumbnails;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;

abstract class FileInfoThumbnailLoader extends ThumbnailsLoader<FileInfo> {

    /**
     * Set once by the constructor, and it backs all three cache hooks, so a null manager makes
     * each of them fail.
     */
    private ThumbnailCacheManager<FileInfo> thumbnailCacheManager;


    public FileInfoThumbnailLoader(ThumbnailCacheManager<FileInfo> thumbnailCacheManager,
                                   int thumbnailWidth, int thumbnailHeight) {

        super(thumbnailWidth, thumbnailHeight);
        this.thumbnailCacheManager = thumbnailCacheManager;
    }

    @Override
    public boolean hasThumbnail(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        return thumbnailCacheManager.hasThumbnail(fileInfo, thumbnailWidth, thumbnailHeight);
    }

    @Override
    public Bitmap loadFromCache(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        return thumbnailCacheManager.loadThumbnail(fileInfo, thumbnailWidth, thumbnailHeight);
    }

    @Override
    public void cacheThumbnail(FileInfo fileInfo, Bitmap thumbnail, int thumbnailWidth, int thumbnailHeight) {
        thumbnailCacheManager.cacheThumbnail(fileInfo, thumbnail, thumbnailWidth, thumbnailHeight);
    }

    @Override
    protected boolean allowCache() {
        // Always true, so subclasses get their fetched bitmaps stored through the shared manager
        // unless they override this.
        return true;
    }


}
