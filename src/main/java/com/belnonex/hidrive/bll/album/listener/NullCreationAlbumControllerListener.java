/*
 * Implements the creation listener with empty methods, so callers can hold it instead of null and
 * drop both outcomes.
 */
package com.belnonex.hidrive.bll.album.listener;

import com.belnonex.hidrive.db.dal.Album;

public class NullCreationAlbumControllerListener implements CreationAlbumControllerListener {
    @Override
    public void onCreatedSuccessfully(Album album) {

    }

    @Override
    public void onErrorCreation(String errorMessage) {

    }
}
