/*
 * Presenter for previews of plain files, built on the shared loadable-preview presenter base. It
 * creates a FilesImageLoader with a default-scaling thumbnail gateway factory and passes it to the
 * base class together with the availability check and the network observer. showImage records the
 * callback and the file and starts loading. reloadImage drops the cached copy first, and load
 * errors switch the view to its error placeholder.
 */
package com.belnonex.hidrive.activity.pictureviewer.loadablepreview;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.pictureviewer.image_loader.FilesImageLoader;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactoryImpl;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.activity.pictureviewer.loadablepreview.LoadablePicturePreviewPresenter;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy;

import roboguice.RoboGuice;

class FileLoadablePicturePreviewPresenter extends LoadablePicturePreviewPresenter<FilesImageLoader> {
    @Inject
    private CacheManager cacheManager;
    @Inject
    private FileCacheManager fileCacheManager;

    FileLoadablePicturePreviewPresenter(Context activityContext, Availability availability, NetworkStateChangeObserver networkStateChangeObserver) {
        super(new FilesImageLoader(activityContext, new EncryptedAndCachedGetThumbnailGatewayFactoryImpl(ScalingStrategy.DEFAULT)),
                availability, networkStateChangeObserver);
        // Injection runs after super, so the injected fields are still null while the base
        // constructor runs.
        RoboGuice.getInjector(activityContext).injectMembersWithoutViews(this);
    }

    @Override
    public void showImage(ILoadablePicturePreview images, IGalleryInfo imageFile) {
        // Items that are not FileInfo are ignored: the callback and imageFile keep their old
        // values and nothing loads.
        if (imageFile instanceof FileInfo) {
            callBack = images;
            this.imageFile = imageFile;
            loadImage(this.imageFile);
        }
    }

    @Override
    public void reloadImage(ILoadablePicturePreview images) {
        // Depends on an earlier showImage having stored a FileInfo in imageFile, and then repeats
        // showImage with that file and the new callback.
        fileCacheManager.removeCachedFile((FileInfo) imageFile);
        showImage(images, imageFile);
    }

    @Override
    protected boolean hasCachedFile() {
        return fileCacheManager.isFileCached((FileInfo) imageFile);
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        // The bitmap goes to the base setImage together with the item's full path.
        setImage(bitmap, imageFile.getFullPath());
    }

    @Override
    protected void onImageLoadingError() {
        getView().showErrorPlaceholder();
    }
}
