/*
 * Reports an album's external resource as available only when the album holds at least one image.
 */
package com.belnonex.hidrive.entity_view.external_resource_availability.album;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;
import com.belnonex.hidrive.db.dal.Album;

public class NotEmptyAlbumExternalResourceAvailability implements ExternalResourceAvailability<Album> {

    @Override
    public boolean isAvailable(Album item) {
        // A null image collection would throw here rather than report unavailable.
        return !item.getImages().isEmpty();
    }
}
