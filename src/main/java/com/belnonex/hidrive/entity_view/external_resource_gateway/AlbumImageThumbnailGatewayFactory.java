/*
 * Builds, for each gallery image, a thumbnail gateway that loads that image's bitmap at the width
 * and height fixed by the size given to the constructor.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader;

public class AlbumImageThumbnailGatewayFactory implements KeyValueGatewayFactory<GalleryImage, Bitmap> {

    private final ThumbnailSize thumbnailSize;

    public AlbumImageThumbnailGatewayFactory(ThumbnailSize thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public KeyValueGateway<GalleryImage, Bitmap> create(GalleryImage galleryImage) {
        // A new loader is built on every call from the context returned by AppContextWrapper, so
        // each gateway gets its own loader instance rather than sharing one.
        return new ThumbnailGateway<>(galleryImage,
                new AlbumImageThumbnailsLoader(AppContextWrapper.create().getContext(),
                        thumbnailSize.getWidth(), thumbnailSize.getHeight()));
    }
}
