/*
 * Presents a preview of a gallery image by pairing a GalleryImageLoader with one
 * AlbumImageThumbnailsLoader sized to the screen. Because they share it, the cache checked by
 * hasCachedFile is the same one the loader reads and fills. showImage and reloadImage record the
 * callback and image, then hand off to the inherited loadImage. The overrides supply the cache
 * check and the success and error handling.
 */
package com.belnonex.hidrive.activity.pictureviewer.loadablepreview;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnonex.hidrive.activity.pictureviewer.image_loader.GalleryImageLoader;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.activity.pictureviewer.loadablepreview.LoadablePicturePreviewPresenter;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.availability.NetworkAvailability;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader;

class GalleryImageLoadablePicturePreviewPresenter extends LoadablePicturePreviewPresenter<GalleryImageLoader> {

    private final int screenWidth;
    private final int screenHeight;
    private final AlbumImageThumbnailsLoader thumbnailsLoader;

    GalleryImageLoadablePicturePreviewPresenter(Context context) {
        super(new GalleryImageLoader(context), new NetworkAvailability(context), new NetworkStateChangeObserver(context));
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        thumbnailsLoader = new AlbumImageThumbnailsLoader(context, screenWidth, screenHeight);
        // This must run after super, which sets imageLoader; without it the loader's loadImage
        // would dereference a null thumbnailsLoader.
        imageLoader.setThumbnailsLoader(thumbnailsLoader);
    }

    @Override
    public void showImage(ILoadablePicturePreview callBack, IGalleryInfo imageFile) {
        // Other image types are ignored without loading, which also keeps the GalleryImage casts
        // here and in the loader from failing.
        if (imageFile instanceof GalleryImage) {
            this.callBack = callBack;
            this.imageFile = imageFile;
            loadImage(this.imageFile);
        }
    }

    @Override
    protected boolean hasCachedFile() {
        return thumbnailsLoader.hasThumbnail((GalleryImage)imageFile, screenWidth, screenHeight);
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        setImage(bitmap, imageFile.getPath());
    }

    @Override
    protected void onImageLoadingError() {
        getView().showErrorPlaceholder();
    }

    @Override
    public void reloadImage(ILoadablePicturePreview callBack) {
        this.callBack = callBack;
        // Reloads whatever image the last accepted showImage call stored; only the callback is
        // replaced.
        loadImage(this.imageFile);
    }
}
