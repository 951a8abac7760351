/*
 * Builds one ThumbnailGateway per FileInfo, each backed by its own FileInfoThumbnailsLoader that
 * fetches cropped thumbnails through EncryptedAndCachedGetThumbnailGatewayFactoryImpl. The
 * requested width and height follow the current display mode. LIST mode uses the list size, and
 * any other mode uses the grid size. The mode is read again on every create call, so a mode switch
 * affects only gateways made after it.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.thumbnails.EntityViewDisplayParamsProvider;
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.utils.thumbnails.FileInfoThumbnailsLoader;

public class RemoteFileThumbnailGatewayFactory implements KeyValueGatewayFactory<FileInfo, Bitmap> {
    private final ThumbnailSize listThumbnailSize;
    private final ThumbnailSize gridThumbnailSize;
    private final EntityViewDisplayParamsProvider entityViewDisplayParamsProvider;
    private final IFileInfoDecorator fileInfoDecorator;

    public RemoteFileThumbnailGatewayFactory(final ThumbnailSize listThumbnailSize,
                                             final ThumbnailSize gridThumbnailSize,
                                             final EntityViewDisplayParamsProvider entityViewDisplayParamsProvider,
                                             final IFileInfoDecorator fileInfoDecorator) {
        this.listThumbnailSize = listThumbnailSize;
        this.gridThumbnailSize = gridThumbnailSize;
        this.entityViewDisplayParamsProvider = entityViewDisplayParamsProvider;
        this.fileInfoDecorator = fileInfoDecorator;
    }

    @Override
    public KeyValueGateway<FileInfo, Bitmap> create(final FileInfo fileInfo) {
        // A new loader is built for every item. Width and height each come from their own
        // getThumbnailSize call, so both reflect the display mode at the moment of this call.
        return new ThumbnailGateway<>(fileInfo, new FileInfoThumbnailsLoader(
                new EncryptedAndCachedGetThumbnailGatewayFactoryImpl(ScalingStrategy.CROPPED),
                fileInfoDecorator, FavoritesController.getInstance(),
                getThumbnailSize().getWidth(), getThumbnailSize().getHeight()));
    }

    private ThumbnailSize getThumbnailSize() {
        // Every mode other than DisplayMode.LIST falls back to gridThumbnailSize. For example, in
        // LIST mode a 48x48 list size makes the loader request 48x48, while in grid mode the grid
        // size applies.
        return entityViewDisplayParamsProvider.getEntityViewDisplayParams().getDisplayMode() == DisplayMode.LIST
                ? listThumbnailSize : gridThumbnailSize;
    }
}
