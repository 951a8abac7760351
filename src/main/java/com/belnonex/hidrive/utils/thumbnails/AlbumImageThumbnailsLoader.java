/*
 * Loads gallery image thumbnails at the loader's fixed width and height, serving them from the
 * album thumbnail cache when present and otherwise fetching them by image id through the image
 * thumbnail gateway. The constructor has RoboGuice fill the gateway factory and the
 * album-qualified cache manager. The cache check, cache read and cache write all delegate to that
 * one manager, and getThumbnailBitmap chains them into a single Maybe.
 */
package com.belnonex.hidrive.utils.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail.GetImageThumbnailGatewayFactory;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManager;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class AlbumImageThumbnailsLoader extends ThumbnailsLoader<GalleryImage> {

    /**
     * Creates a gateway per request from the image id and size; it is null until the constructor's
     * injection has run.
     */
    @Inject
    private GetImageThumbnailGatewayFactory getImageThumbnailGatewayFactory;
    /**
     * The qualifier selects the album cache binding, so these thumbnails are kept apart from those
     * of other loaders that use the same cache interface.
     */
    @Inject
    @AlbumThumbnailCacheManager
    private ThumbnailCacheManager<IGalleryImage> thumbnailCacheManager;

    public AlbumImageThumbnailsLoader(Context context, int thumbnailWidth, int thumbnailHeight) {
        super(thumbnailWidth, thumbnailHeight);
        // This must run in the constructor because both @Inject fields stay null until it does,
        // and every method below uses one of them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected Maybe<Bitmap> getThumbnailBitmap(GalleryImage fileInfo) {
        // A thumbnail of this size already in the album cache is served from there. Otherwise it
        // is fetched by image id on the io scheduler and cached; a result without a bitmap fails
        // with the gateway's error.
        if (hasThumbnail(fileInfo, getThumbnailWidth(), getThumbnailHeight())) {
            // fromCallable defers the cache read until subscription and runs it on the
            // subscriber's thread, since no scheduler is set on this branch; if the cache returns
            // null, the Maybe completes empty.
            return Maybe.fromCallable(() -> loadFromCache(fileInfo, getThumbnailWidth(), getThumbnailHeight()));
        }
        // firstElement keeps only the gateway's first emission, so a gateway that completes
        // without emitting yields an empty Maybe, and nothing is cached.
        return getImageThumbnailGatewayFactory.create(fileInfo.getId(), getThumbnailWidth(), getThumbnailHeight()).execute()
                .firstElement()
                .flatMap(gatewayResult -> gatewayResult.getResult() != null
                        ? Maybe.just(gatewayResult.getResult())
                        : Maybe.<Bitmap>error(gatewayResult.getError()))
                .doOnSuccess(bitmap -> {
                    // The allowCache hook is checked before writing, so a subclass can turn off
                    // caching while keeping the fetch path.
                    if (allowCache()) {
                        cacheThumbnail(fileInfo, bitmap, getThumbnailWidth(), getThumbnailHeight());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public boolean hasThumbnail(GalleryImage fileInfo, int thumbnailWidth, int thumbnailHeight) {
        return thumbnailCacheManager.hasThumbnail(fileInfo, thumbnailWidth, thumbnailHeight);
    }

    public Bitmap loadFromCache(GalleryImage fileInfo, int thumbnailWidth, int thumbnailHeight) {
        return thumbnailCacheManager.loadThumbnail(fileInfo, thumbnailWidth, thumbnailHeight);
    }

    public void cacheThumbnail(GalleryImage fileInfo, Bitmap thumbnail, int thumbnailWidth, int thumbnailHeight) {
        thumbnailCacheManager.cacheThumbnail(fileInfo, thumbnail, thumbnailWidth, thumbnailHeight);
    }

    /**
     * Returns true here, so every fetched bitmap is written to the album cache.
     */
    protected boolean allowCache() {
        return true;
    }

}
