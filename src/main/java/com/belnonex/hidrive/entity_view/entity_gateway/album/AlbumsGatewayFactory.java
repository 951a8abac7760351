/*
 * Produces album gateways. Both create methods return the same full-list gateway, so offset and
 * limit have no effect on what is loaded.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.album;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

public class AlbumsGatewayFactory implements GatewayFactory<List<Album>> {
    @Override
    public Gateway<List<Album>> create() {
        return new AlbumsGateway();
    }

    @Override
    public Gateway<List<Album>> create(final int offset, final int limit) {
        return new AlbumsGateway();
    }
}
