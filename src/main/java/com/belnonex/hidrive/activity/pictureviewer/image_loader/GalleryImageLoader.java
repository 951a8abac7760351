/*
 * Loads a screen-sized bitmap for a gallery image. It answers from a thumbnail cache when it can,
 * and otherwise requests a thumbnail through a gateway and caches what comes back. RoboGuice
 * injects the gateway factory in the constructor. The thumbnail cache must be supplied through
 * setThumbnailsLoader before loadImage runs, because loadImage uses it unconditionally.
 */
package com.belnonex.hidrive.activity.pictureviewer.image_loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail.GetImageThumbnailGatewayFactory;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.core.views.pictureviewer.ImageLoader;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader;

import io.reactivex.Single;

import roboguice.RoboGuice;

public class GalleryImageLoader implements ImageLoader {

    @Inject
    private GetImageThumbnailGatewayFactory thumbnailGatewayFactory;
    private AlbumImageThumbnailsLoader thumbnailsLoader;
    private Context context;

    public GalleryImageLoader(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    public void setThumbnailsLoader(AlbumImageThumbnailsLoader imageLoader) {
        thumbnailsLoader = imageLoader;
    }

    @Override
    public Single<Bitmap> loadImage(IGalleryInfo image) {
        // The input must be a GalleryImage; any other IGalleryInfo makes this cast throw.
        GalleryImage galleryImage = (GalleryImage) image;
        // The screen size is both the cache key and the requested thumbnail size, so a stored
        // result matches later lookups.
        int deviceWidth = ScreenUtils.getScreenWidth(context);
        int deviceHeight = ScreenUtils.getScreenHeight(context);
        // On a cache hit, the bitmap is emitted at once, without a request.
        Bitmap bitmap = thumbnailsLoader.loadFromCache(galleryImage, deviceWidth, deviceHeight);
        if (bitmap != null) {
            return Single.just(bitmap);
        }

        // A result without a bitmap is turned into its error.
        return thumbnailGatewayFactory.create(galleryImage.getId(), deviceWidth, deviceHeight)
                .execute()
                .firstOrError()
                .flatMap(res -> {
                    // A result is cached before it is emitted, so the next load of the same image
                    // at this size hits the cache.
                    if (res.getResult() != null) {
                        thumbnailsLoader.cacheThumbnail(galleryImage, res.getResult(), deviceWidth, deviceHeight);
                        return Single.just(res.getResult());
                    }
                    return Single.error(res.getError());
                });
    }
}
