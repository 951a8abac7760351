package com.belnonex.hidrive.utils.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail.GetImageThumbnailGatewayFactory;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

/**
 * Thumbnail loader for gallery images. It fetches by image id through the himedia gateway and
 * keeps results in the album thumbnail cache.
 */
public class AlbumImageThumbnailsLoader extends ThumbnailsLoader<GalleryImage> {

    @Inject
    private GetImageThumbnailGatewayFactory getImageThumbnailGatewayFactory;
    @Inject
    @AlbumThumbnailCacheManager
    private ThumbnailCacheManager<IGalleryImage> thumbnailCacheManager;

    public AlbumImageThumbnailsLoader(Context context, int thumbnailWidth, int thumbnailHeight) {
        super(thumbnailWidth, thumbnailHeight);
        // Both injected fields stay null until this runs, so injection has to happen in the
        // constructor before any load.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    protected void getThumbnailBitmap(GalleryImage fileInfo, ParamAction<Bitmap> onDataReceived) {
        // The request runs on the io scheduler and the callback runs on the main thread. On error
        // the callback still gets null, so a failed request still completes.
        getImageThumbnailGatewayFactory.create(fileInfo.getId(), getThumbnailWidth(), getThumbnailHeight()).execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gatewayResult -> onDataReceived.execute(gatewayResult.getResult()), error -> {
                    onDataReceived.execute(null);
                    error.printStackTrace();
                });
    }

    @Override
    public boolean hasThumbnail(GalleryImage fileInfo, int thumbnailWidth, int thumbnailHeight) {
        return thumbnailCacheManager.hasThumbnail(fileInfo, thumbnailWidth, thumbnailHeight);
    }

    @Override
    public Bitmap loadFromCache(GalleryImage fileInfo, int thumbnailWidth, int thumbnailHeight) {
        return thumbnailCacheManager.loadThumbnail(fileInfo, thumbnailWidth, thumbnailHeight);
    }

    @Override
    public void cacheThumbnail(GalleryImage fileInfo, Bitmap thumbnail, int thumbnailWidth, int thumbnailHeight) {
        thumbnailCacheManager.cacheThumbnail(fileInfo, thumbnail, thumbnailWidth, thumbnailHeight);
    }

    @Override
    protected boolean allowCache() {
        // Bitmaps from this loader go into the album thumbnail cache.
        return true;
    }

}
