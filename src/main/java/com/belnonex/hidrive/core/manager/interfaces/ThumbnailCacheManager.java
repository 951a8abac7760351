package com.belnonex.hidrive.core.manager.interfaces;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;

import java.io.File;
import java.util.List;

/**
 * Thumbnails are keyed by entity and size; load and check with matching dimensions.
 */
public interface ThumbnailCacheManager <Entity> {
    Bitmap loadThumbnail(Entity file, int thumbWidth, int thumbHeight);

    void cacheThumbnail(Entity file, Bitmap thumbnail, int thumbWidth, int thumbHeight);

    boolean hasThumbnail(Entity file, int thumbWidth, int thumbHeight);

    File getThumbnailFile(Entity file, int width, int height);

    void removeThumbnail(Entity file);

    /**
     * Every thumbnail file kept for the entity, one per size; empty when none is kept.
     */
    List<File> getThumbnailFiles(Entity file);

    /**
     * The sizes of the thumbnails kept for the entity.
     */
    List<ThumbnailSize> getThumbnailSizes(Entity file);
}
