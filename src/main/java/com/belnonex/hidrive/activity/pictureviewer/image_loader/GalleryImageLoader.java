package com.belnonex.hidrive.activity.pictureviewer.image_loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail.GetImageThumbnailGatewayFactory;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.core.views.pictureviewer.ImageLoader;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

/**
 * Loads a GalleryImage at full device size. It tries the thumbnail cache first, then the thumbnail
 * gateway, and caches what the gateway returns.
 */
public class GalleryImageLoader implements ImageLoader {

    @Inject
    private GetImageThumbnailGatewayFactory thumbnailGatewayFactory;
    private AlbumImageThumbnailsLoader thumbnailsLoader;
    private Context context;

    /**
     * setThumbnailsLoader must be called before loadImage, because loadImage dereferences
     * thumbnailsLoader without a null check.
     */
    public GalleryImageLoader(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    public void setThumbnailsLoader(AlbumImageThumbnailsLoader imageLoader) {
        thumbnailsLoader = imageLoader;
    }

    @Override
    public void loadImage(IGalleryInfo image, final ParamAction<Bitmap> imageLoadingListener) {
        GalleryImage galleryImage = (GalleryImage) image;
        int deviceWidth = ScreenUtils.getScreenWidth(context);
        int deviceHeight = ScreenUtils.getScreenHeight(context);
        // On a cache hit, the listener is called synchronously on the caller's thread, with no
        // scheduler switch.
        Bitmap bitmap = thumbnailsLoader.loadFromCache(galleryImage, deviceWidth, deviceHeight);
        if (bitmap != null) {
            imageLoadingListener.execute(bitmap);
            return;
        }

        thumbnailGatewayFactory.create(galleryImage.getId(), deviceWidth, deviceHeight)
                .execute()
                .doOnNext(res -> {if (res.getResult() != null)
                    thumbnailsLoader.cacheThumbnail(galleryImage, res.getResult(), deviceWidth, deviceHeight);})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> imageLoadingListener.execute(res.getResult()));
    }
}
