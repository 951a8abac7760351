/*
 * Chooses the image to show for an album or for one album image: a fixed placeholder drawable,
 * paired with a thumbnail file from the injected cache manager. For an album, it scans the images
 * in collection order and takes the first one whose thumbnail already exists for the requested
 * size.
 */
package com.belnonex.hidrive.dal.decor;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.db.dal.IAlbum;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManager;

import java.io.File;
import java.util.Collection;

@Singleton
public class AlbumDecorator implements IAlbumDecorator {

    @Inject
    @AlbumThumbnailCacheManager
    private ThumbnailCacheManager<IGalleryImage> thumbnailCacheManager;
    private static final int PLACEHOLDER_ID = R.drawable.mimetypes_image_files;

    @Override
    public ImageResource getImageResourceForAlbum(IAlbum album, int targetMaxWidth, int targetMaxHeight) {

        // The cast requires that every IAlbum passed in be an Album; any other implementation
        // throws ClassCastException.
        Collection<GalleryImage> childs = ((Album) album).getImages();
        for (GalleryImage image : childs) {
            File cacheFile = thumbnailCacheManager.getThumbnailFile(image, targetMaxWidth, targetMaxHeight);
            if (cacheFile.exists()) {
                return ImageResource.createWithResourceAndFile(PLACEHOLDER_ID, cacheFile);
            }
        }
        // When the album has no images, or none of them has a cached thumbnail, only the
        // placeholder is returned.
        return ImageResource.createWithResource(PLACEHOLDER_ID);
    }

    @Override
    public ImageResource getImageResourceForAlbumImage(IGalleryImage image, int targetMaxWidth, int targetMaxHeight) {
        // Unlike the album case, this pairs the thumbnail file without checking that it exists.
        return ImageResource.createWithResourceAndFile(PLACEHOLDER_ID, thumbnailCacheManager.getThumbnailFile(image, targetMaxWidth, targetMaxHeight));
    }
}
