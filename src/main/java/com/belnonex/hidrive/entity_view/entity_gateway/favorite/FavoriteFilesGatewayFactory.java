/*
 * Builds favorite-file gateways backed by the FavoritesController singleton. Both create methods
 * return the same unpaged gateway, so offset and limit have no effect on what is loaded.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.favorite;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.manager.FavoritesController;

import java.util.List;

public class FavoriteFilesGatewayFactory implements GatewayFactory<List<FileInfo>> {

    private final ApiClientWrapper apiClientWrapper;

    public FavoriteFilesGatewayFactory(ApiClientWrapper apiClientWrapper) {

        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public Gateway<List<FileInfo>> create() {
        // Each call makes a new gateway, but all of them share the singleton controller instance.
        return new FavoriteFilesGateway(FavoritesController.getInstance());
    }

    @Override
    public Gateway<List<FileInfo>> create(int offset, int limit) {
        return new FavoriteFilesGateway(FavoritesController.getInstance());
    }
}
