/*
 * Creates a ShareLinkEntityThumbnailGateway for each share link. Each gateway gets a new
 * FileInfoThumbnailsLoader that requests cropped thumbnails through the encrypted and cached
 * thumbnail gateway factory. Unlike the remote file factory, the size is fixed at construction and
 * never follows a display mode.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.utils.thumbnails.FileInfoThumbnailsLoader;

public class ShareLinkEntityThumbnailGatewayFactory implements KeyValueGatewayFactory<ShareLinkEntity, Bitmap> {
    private final ThumbnailSize thumbnailSize;
    private final IFileInfoDecorator fileInfoDecorator;

    public ShareLinkEntityThumbnailGatewayFactory(final ThumbnailSize thumbnailSize,
                                                  final IFileInfoDecorator fileInfoDecorator) {
        this.thumbnailSize = thumbnailSize;
        this.fileInfoDecorator = fileInfoDecorator;
    }

    @Override
    public KeyValueGateway<ShareLinkEntity, Bitmap> create(final ShareLinkEntity model) {
        // Every call builds its own loader. What is shared across calls is the decorator passed
        // in, the FavoritesController singleton and the fixed thumbnailSize.
        return new ShareLinkEntityThumbnailGateway(model, new FileInfoThumbnailsLoader(
                new EncryptedAndCachedGetThumbnailGatewayFactoryImpl(ScalingStrategy.CROPPED),
                fileInfoDecorator, FavoritesController.getInstance(), thumbnailSize.getWidth(),
                thumbnailSize.getHeight()));
    }
}
