/*
 * Receives the outcome of creating an album: the created album or an error message.
 */
package com.belnonex.hidrive.bll.album.listener;

import com.belnonex.hidrive.db.dal.Album;

public interface CreationAlbumControllerListener {
    void onCreatedSuccessfully(Album album);

    void onErrorCreation(String errorMessage);
}
