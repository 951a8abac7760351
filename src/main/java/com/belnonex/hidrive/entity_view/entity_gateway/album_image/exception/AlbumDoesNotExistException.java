/*
 * Signals that no loaded album has the requested id, and embeds that id in the message.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.album_image.exception;

import com.belnonex.hidrive.db.dal.Album;

public class AlbumDoesNotExistException extends Exception {
    public AlbumDoesNotExistException(Album album) {
        super(String.format("Album with id %s does not exist", album.getId()));
    }
}
