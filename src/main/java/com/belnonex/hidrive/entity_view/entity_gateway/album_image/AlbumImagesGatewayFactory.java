/*
 * Produces gateways that load the images of the album given at construction. Both create methods
 * return an equivalent gateway for that album, so offset and limit do not narrow the result.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.album_image;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;

import java.util.List;

public class AlbumImagesGatewayFactory implements GatewayFactory<List<GalleryImage>> {

    /**
     * Passed to every gateway this factory creates.
     */
    private final Album album;

    public AlbumImagesGatewayFactory(Album album) {
        this.album = album;
    }

    @Override
    public Gateway<List<GalleryImage>> create() {
        return new AlbumImagesGateway(album);
    }

    @Override
    public Gateway<List<GalleryImage>> create(final int offset, final int limit) {
        return new AlbumImagesGateway(album);
    }
}
