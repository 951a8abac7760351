/*
 * Thumbnail loader for encrypted files that never downloads anything. A thumbnail counts as
 * available only when the file itself is in the file cache, and it is then read as a full image
 * through the image cache. Fetching reports null at once, and caching is switched off.
 */
package com.belnonex.hidrive.utils.thumbnails;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ImageCacheManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;

public class EncryptedThumbnailsLoader extends ThumbnailsLoader<FileInfo> {

    private final ImageCacheManager imageCacheManager;
    private final FileCacheManager fileCacheManager;

    public EncryptedThumbnailsLoader(int thumbnailWidth, int thumbnailHeight, ImageCacheManager imageCacheManager, FileCacheManager fileCacheManager) {
        super(thumbnailWidth, thumbnailHeight);
        this.imageCacheManager = imageCacheManager;
        this.fileCacheManager = fileCacheManager;
    }

    @Override
    protected void getThumbnailBitmap(FileInfo fileInfo, ParamAction<Bitmap> onDataReceived) {
        // Nothing can be fetched for these files, so the callback gets null at once on the
        // caller's thread.
        onDataReceived.execute(null);
    }

    @Override
    public boolean hasThumbnail(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        // The requested size is ignored, and any cached copy of the file counts as a thumbnail.
        return fileCacheManager.getCachedFile(fileInfo, false) != null;
    }

    @Override
    protected Bitmap loadFromCache(FileInfo fileInfo, int thumbnailWidth, int thumbnailHeight) {
        // Loads the whole cached image without scaling it to the requested width and height.
        return imageCacheManager.loadCachedImage(fileInfo);
    }

    @Override
    protected boolean allowCache() {
        // Returning false tells the base loader not to store results, which matches the empty
        // cacheThumbnail below.
        return false;
    }

    @Override
    protected void cacheThumbnail(FileInfo fileInfo, Bitmap thumbnail, int thumbnailWidth, int thumbnailHeight) {

    }

}
