/*
 * Loads a full-view bitmap for a file item by asking a thumbnail gateway for a thumbnail sized
 * from the item's image dimensions. The size calculator and thumbnail cache are injected by
 * RoboGuice in the constructor, and the gateway factory is passed in. loadImage computes the
 * target size, builds a COVER-mode gateway for it, decides whether the original image must be
 * downloaded, and turns the gateway's first emission into a Single that yields the bitmap or fails
 * with the gateway's error.
 */
package com.belnonex.hidrive.activity.pictureviewer.image_loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnonex.hidrive.api.bll.ThumbnailMode;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGateway;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ImageInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculator;
import com.belnonex.hidrive.core.views.pictureviewer.ImageLoader;

import io.reactivex.Single;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class FilesImageLoader implements ImageLoader {
    /**
     * A ratio of 1 gives a square target size, used when the file carries no image dimensions.
     */
    private static final float DEFAULT_SRC_ASPECT_RATIO = 1f;

    @Inject
    private ThumbnailCacheManager<FileInfo> thumbnailCacheManager;
    @Inject
    private ThumbnailSizeCalculator thumbnailSizeCalculator;
    private final EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory;

    public FilesImageLoader(Context context, EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory) {
        this.getThumbnailGatewayFactory = getThumbnailGatewayFactory;
        // The two injected fields stay null until this runs, so loadImage depends on it having
        // finished.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public Single<Bitmap> loadImage(IGalleryInfo imageFile) {
        // The argument must be a FileInfo, because any other IGalleryInfo type fails this cast
        // with a ClassCastException.
        FileInfo localImageFileInfo = (FileInfo) imageFile;
        ImageInfo imageInfo = localImageFileInfo.getImageInfo();
        ThumbnailSize maxDimensions;
        // With known width and height the target size follows the source shape; otherwise the
        // square default ratio is used.
        if (imageInfo != null) {
            maxDimensions = thumbnailSizeCalculator.calcMaxSize(imageInfo.getWidth(), imageInfo.getHeight());
        } else {
            maxDimensions = thumbnailSizeCalculator.calcMaxSize(DEFAULT_SRC_ASPECT_RATIO);
        }
        EncryptedAndCachedGetThumbnailGateway thumbnailGateway = getThumbnailGatewayFactory.create(localImageFileInfo, maxDimensions.getWidth(), maxDimensions.getHeight(), ThumbnailMode.COVER);
        // The flag is true only when the file has a decoded name and the cache holds no thumbnail
        // at exactly these target dimensions.
        thumbnailGateway.setForceDownloadOriginalImage(
                localImageFileInfo.hasDecodedName()
                        && !thumbnailCacheManager.hasThumbnail(localImageFileInfo, maxDimensions.getWidth(), maxDimensions.getHeight()));
        // Only the first emission counts, and an empty stream ends in an error from firstOrError.
        // A non-null result becomes the bitmap; otherwise the result's error is emitted.
        return thumbnailGateway.execute().firstOrError().flatMap(getThumbnailResult -> {
            if (getThumbnailResult.getResult() != null) {
                return Single.just(getThumbnailResult.getResult());
            }
            return Single.error(getThumbnailResult.getError());
        });
    }
}
