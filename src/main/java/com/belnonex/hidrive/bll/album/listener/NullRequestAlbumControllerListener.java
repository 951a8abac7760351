/*
 * Implements the album request listener with empty methods, so callers can drop fetched albums and
 * errors without null checks.
 */
package com.belnonex.hidrive.bll.album.listener;

import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

public class NullRequestAlbumControllerListener implements RequestAlbumControllerListener {
    @Override
    public void onGetAlbumsSuccessfully(List<Album> albums) {
    }

    @Override
    public void onErrorGettingAlbums(String errorMessage) {
    }
}
