/*
 * Creates favorites-with-metadata gateways. It holds the collaborators and sort order given at
 * construction and passes the same instances to every gateway it creates. As a result, all
 * gateways from one factory share the controller, cache, network check and sort order. create()
 * builds a gateway with offset and limit both 0, and create(offset, limit) builds a paged one.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.favorite;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.FileProcessing;
import com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;

import java.util.List;

public class FavoriteWithMetaFilesGatewayFactory implements GatewayFactory<List<FileInfo>> {

    /**
     * Shared by every gateway this factory creates; the factory itself never calls it.
     */
    private final FavoritesController favoritesController;
    private final FileProcessing fileProcessing;
    private final UploadEditedPdfFileModel uploadEditedFileModel;
    private final CachedFileProvider<FileInfo> cachedFileProvider;
    private final ApiClientWrapper apiClientWrapper;
    private final Availability networkAvailability;
    /**
     * Fixed for each factory; loading favorites in another order needs another factory.
     */
    private final SortType sortType;

    public FavoriteWithMetaFilesGatewayFactory(FavoritesController favoritesController,
                                               FileProcessing fileProcessing,
                                               UploadEditedPdfFileModel uploadEditedFileModel,
                                               CachedFileProvider<FileInfo> cachedFileProvider,
                                               ApiClientWrapper apiClientWrapper,
                                               Availability networkAvailability,
                                               SortType sortType) {
        this.favoritesController = favoritesController;
        this.fileProcessing = fileProcessing;
        this.uploadEditedFileModel = uploadEditedFileModel;
        this.cachedFileProvider = cachedFileProvider;
        this.apiClientWrapper = apiClientWrapper;
        this.networkAvailability = networkAvailability;
        this.sortType = sortType;
    }


    @Override
    public Gateway<List<FileInfo>> create() {
        // Builds a new gateway on each call; the short constructor leaves offset and limit at 0.
        return new FavoriteWithMetaFilesGateway(favoritesController,
                fileProcessing,
                uploadEditedFileModel,
                cachedFileProvider,
                apiClientWrapper,
                networkAvailability,
                sortType);
    }

    @Override
    public Gateway<List<FileInfo>> create(int offset, int limit) {
        // Offset and limit are passed through without checks; any validation is left to the
        // favorites controller's getInRange.
        return new FavoriteWithMetaFilesGateway(favoritesController,
                fileProcessing,
                uploadEditedFileModel,
                cachedFileProvider,
                apiClientWrapper,
                networkAvailability,
                sortType,
                offset,
                limit);
    }
}
