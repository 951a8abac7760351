/*
 * Receives the outcome of requesting albums: the fetched album list or an error message.
 */
package com.belnonex.hidrive.bll.album.listener;

import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

public interface RequestAlbumControllerListener {
    void onGetAlbumsSuccessfully(List<Album> albums);

    void onErrorGettingAlbums(String errorMessage);

}
